/*
 * Declares one string item whose default page address carries a fixed versionShare=100 query
 * parameter and which has no testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 新股申购网页相关接口配置
 */
@ConfigDomain("")
public class IpoConfig {

    /** IpoUrl */
    public static ConfigurableItem<String> ipoUrl  = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = "http://data.stockportal.example/webapp/list.html?versionShare=100";
        }
    };

}
