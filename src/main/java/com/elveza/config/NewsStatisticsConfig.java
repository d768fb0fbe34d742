/*
 * Defines a single ConfigurableItem for the news statistics tracking address, with an http default
 * and no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("新闻统计埋点")
public class NewsStatisticsConfig {
    public static ConfigurableItem<String> statisticsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新闻统计埋点地址";
            defaultConfig = "http://stats.news.app.example";
        }
    };
}
