/*
 * Registers one item whose value pairs an address with an enable flag; it has no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("交易H5配置")
public class TradeConfig {
    /**
     * Both fields are final, so a change means building a new Config and passing it to an update
     * method.
     */
    public static class Config implements Serializable {
        public final String address;   // 交易测试地址
        public final Boolean enable;   // 是否启用交易测试地址

        public Config(String address, Boolean enable){
            this.address = address;
            this.enable = enable;
        }
    }
    public static ConfigurableItem<Config> tradeTestUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "交易测试地址";
            // Enable is false by default.
            defaultConfig = new Config("https://trade.example/", false);
        }
    };
}
