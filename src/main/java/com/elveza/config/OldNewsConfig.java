/*
 * Lists the older news addresses: a list base given as host and port, a text base, and two backup
 * text addresses. Only the text base sets a test value, and none of the defaults carries a scheme.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("老的新闻资讯配置")
public class OldNewsConfig {
    public static ConfigurableItem<String> baseListAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯列表基地址";
            defaultConfig = "203.0.113.2:80";
        }
    };

    public static ConfigurableItem<String> baseTextAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯正文基地址";
            defaultConfig = "mine.app.example";
            testConfig = "203.0.113.3";
        }
    };

    /**
     * The two backups are separate items, each with one fixed default address and no test value.
     */
    public static ConfigurableItem<String> textAddressBackup1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯正文地址backup1";
            defaultConfig = "203.0.113.4";
        }
    };

    public static ConfigurableItem<String> textAddressBackup2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯正文地址backup2";
            defaultConfig = "203.0.113.5";
        }
    };
}
