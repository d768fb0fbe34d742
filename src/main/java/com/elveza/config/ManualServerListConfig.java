/*
 * Declares three manually entered server lists, each a ConfigurableItem holding an array of
 * ManualServerInfo entries that carry a host, a port and a fee flag. Every list starts as an empty
 * array, and each define() explicitly sets its test value to null.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("行情服务器手动配置")
public class ManualServerListConfig {

    public static ConfigurableItem<ManualServerInfo[]> manualLinuxServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "Linux服务器手动配置";
            // A zero-length array rather than null, so code can loop over the default without a
            // null check.
            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualWindowsServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "Windows服务器手动配置";
            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualHistoryServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "History服务器手动配置";
            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    /**
     * Serializable, with no equals or hashCode override, so two entries with the same host and
     * port are equal only when they are the same object.
     */
    public static class ManualServerInfo implements Serializable {
        public String host;
        /**
         * A short, so a port held here ranges from -32768 to 32767.
         */
        public short port;
        public boolean isFee;

        public ManualServerInfo(String host, short port, boolean isFee) {
            this.host = host;
            this.port = port;
            this.isFee = isFee;
        }
    }
}
