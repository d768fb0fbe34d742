/*
 * Declares three ConfigurableItems: an on/off flag defaulting to false, an Integer delay
 * defaulting to 8, and a stored NewServerListResponse. Each item's define() sets only its display
 * name and its default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("")
public class PriorityServerListConfig {

    public static ConfigurableItem<Boolean> enableNewServerList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "启用新服务器列表";
            this.defaultConfig = false;
        }
    };
    public static ConfigurableItem<Integer> requestNewServerListDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "请求新服务器列表延时";
            // The unit of this delay is set by whoever reads it, not here.
            this.defaultConfig = 8;
        }
    };
    public static ConfigurableItem<NewServerListResponse> newServerListResponse = new ConfigurableItem<NewServerListResponse>() {
        @Override
        protected void define() {
            this.name = "新服务器列表";
            // The default is a fresh object, so errorType is 0 and serverListString is null until
            // a real response replaces it.
            this.defaultConfig = new NewServerListResponse();
        }
    };

    /**
     * Implements Serializable, the bound that ConfigChangeListener places on config values.
     */
    public static class NewServerListResponse implements Serializable {
        public int errorType;
        public String serverListString;
    }
}
