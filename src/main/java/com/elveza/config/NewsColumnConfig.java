/*
 * Defines one ConfigurableItem for a news column base address; its default has no scheme and no
 * test value is set.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("自选资讯栏目")
public class NewsColumnConfig {
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "自选资讯栏目基地址";
            defaultConfig = "storage.app.example/Api";
        }
    };
}
