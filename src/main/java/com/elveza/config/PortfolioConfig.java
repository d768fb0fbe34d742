/*
 * Configures the simulated portfolio service with a host item, a path item and a home-page
 * address. getMoNiZhuHeURL joins the host and the path into one address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("模拟组合")
public class PortfolioConfig {
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "模拟组合域名";
            testConfig = "203.0.113.6";
            defaultConfig = "simulate.app.example";
        }
    };

    public static ConfigurableItem<String> path = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "模拟组合路径";
            testConfig = "/zuheV64Test/JS.aspx";
            defaultConfig = "/zuheV64/JS.aspx";
        }
    };

    public static ConfigurableItem<String> combineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页4个组合";
            defaultConfig = "news.app.example/app/index_nzh.html";
        }
    };

    /**
     * Uses plain concatenation. The host values have no trailing slash and both paths start with
     * one, so the default and test pairs each give exactly one separator and no scheme.
     */
    public static String getMoNiZhuHeURL() {
        return baseUrl.get() + path.get();
    }
}
