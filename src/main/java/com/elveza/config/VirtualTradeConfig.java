/*
 * Registers one String item holding a base address, with a different test value that only
 * getTestConfig() returns.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("虚拟交易")
public class VirtualTradeConfig {
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>(){

        @Override
        protected void define() {
            name = "虚拟交易的基地址";
            defaultConfig = "http://moni.example";
            testConfig = "http://203.0.113.2:8080";
        }
    };
}
