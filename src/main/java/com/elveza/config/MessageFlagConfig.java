/*
 * Provides two ConfigurableItem strings, the get and the clear endpoints for message flags.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("角标消息")
public class MessageFlagConfig {

    public static ConfigurableItem<String> getUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取";
            // Both URLs end in '?', so query parameters can be appended directly. The test values
            // use a different host and add a path segment before the shared api path.
            defaultConfig = "http://msgcount.app.example/api/MessageFlag/GetFlag?";
            testConfig = "http://203.0.113.1/MsgFlag/api/MessageFlag/GetFlag?";
        }
    };

    public static ConfigurableItem<String> clearUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "清除";
            defaultConfig = "http://msgcount.app.example/api/MessageFlag/Clear?";
            testConfig = "http://203.0.113.1/MsgFlag/api/MessageFlag/Clear?";
        }
    };
}
