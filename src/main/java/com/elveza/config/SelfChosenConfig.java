/*
 * Provides the roaming request prefix and the high-frequency query address for SelfChosen data,
 * each with an https default and an http test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("自选股配置")
public class SelfChosenConfig {
    public static ConfigurableItem<String> roamPrefix = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "漫游请求地址前缀";
            defaultConfig = "https://favor.app.example";
            testConfig = "http://203.0.113.10";
        }
    };

    public static ConfigurableItem<String> highfreQuency = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高频查询组合信息请求地址";
            defaultConfig = "https://favor1.app.example/highfrequency/query_mobile";
            // The test path ends at query while the default adds a mobile suffix, so switching
            // between them changes the endpoint as well as the host and scheme.
            testConfig = "http://203.0.113.11/highfrequency/query";
        }
    };
}
