/*
 * Declares one string item for the patch entry address, defined with a display name and a default
 * but no testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class HotPatchConfig {

    /** 补丁入口地址 */
    public static ConfigurableItem<String> hotPatchURL = new ConfigurableItem<String>() {
                                                           @Override
                                                           protected void define() {
                                                               this.name = "补丁入口地址";
                                                               // The value is only a scheme and host with no path.
                                                               // It uses the same host as the main configuration
                                                               // URL in AppConfig, but over plain HTTP rather than
                                                               // HTTPS.
                                                               this.defaultConfig = "http://cdn.mobappconfig.stockportal.example";

                                                           }
                                                       };

}
