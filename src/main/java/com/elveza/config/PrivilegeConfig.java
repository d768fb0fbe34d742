/*
 * Declares one String ConfigurableItem, tradeURL, whose define() sets its display name and a fixed
 * default address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class PrivilegeConfig {

    public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "特权交易地址";
            this.defaultConfig = "https://privilege.example";
        }
    };
}
