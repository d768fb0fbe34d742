/*
 * Declares one string item whose name and default are both literal empty strings, with no
 * testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 首页
 */
@ConfigDomain("")
public class HomeConfig {

    /**
     * 必看栏目tab地址
     */
    public static ConfigurableItem<String> mustSeeEndpoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = "";
        }
    };

}
