/*
 * Declares one String ConfigurableItem, webURL, whose define() sets its display name and a fixed
 * default address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class TTJJConfig {

    public static ConfigurableItem<String> webURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "天天基金地址";
            this.defaultConfig = "https://fund.example";
        }
    };
}
