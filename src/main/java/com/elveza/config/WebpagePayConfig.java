/*
 * Declares two String ConfigurableItems, onlineUrl and defaultUrl. Each define() sets a display
 * name, and both items start with the same default address, so they differ only once one of them
 * is configured.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class WebpagePayConfig {

    public static ConfigurableItem<String> onlineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "网页支付地址";
            this.defaultConfig = "https://pay.example";
        }
    };
    public static ConfigurableItem<String> defaultUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "网页支付默认地址";
            this.defaultConfig = "https://pay.example";
        }
    };
}
