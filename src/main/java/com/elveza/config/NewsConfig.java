/*
 * Collects base addresses for news content as ConfigurableItem strings, none of which defines a
 * test value, plus one plain static share image URL.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("新闻资讯配置")
public class NewsConfig {
    /**
     * A plain mutable static String, not a ConfigurableItem, so it has no name, default or test
     * value of its own.
     */
    public static String URL_NEWS_SHARE_IMAGE = "http://news.app.example/weixin-share.png";

    public static ConfigurableItem<String> baseNewsURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新闻资讯基地址";
            defaultConfig = "news.app.example/kuaixun/v2";
        }
    };

    public static ConfigurableItem<String> newsContentURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯正文URL";
            defaultConfig = "news.app.example/kuaixun/v2/api/content";
        }
    };

    public static ConfigurableItem<String> newsContentBackupURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯备份的URL";
            // Defaults to the same address as newsContentURL, so the two resolve alike unless one
            // of them is changed.
            defaultConfig = "news.app.example/kuaixun/v2/api/content";
        }
    };
}
