/*
 * Registers one Boolean item that defaults to true, with false as its test value, in the shared
 * ConfigurableItem registry.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("直播设置")
public class ZhiboConfig {
    public static ConfigurableItem<Boolean> isZhiboOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用直播功能";
            defaultConfig = true;
            testConfig = false;
        }
    };
}
