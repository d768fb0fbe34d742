/*
 * Holds one ConfigurableItem for the message list base address; the default is a bare host and the
 * test value a host with a port, and neither includes a scheme.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("我的消息")
public class MessageConfig {
    public static ConfigurableItem<String> baseURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "消息列表基地址";
            defaultConfig = "msglist.app.example";
            testConfig = "203.0.113.1:8001";
        }
    };
}
