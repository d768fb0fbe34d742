/*
 * Registers two String items, each holding an address, with separate default and test values. Both
 * register in the shared ConfigurableItem registry when the class initializes, so their names must
 * not clash with any other item's.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("原生交易配置")
public class TradeGlobalConfig {
    public static ConfigurableItem<String> globalConfig = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "交易全局配置";
            defaultConfig = "http://10.10.82.94/peizhi/androidSDK/trade_sdk_global_config_android.txt";
            // testConfig is only reached through getTestConfig(); get() never returns it.
            testConfig = "http://10.10.82.94/peizhi/androidkaifa/trade_global_config_android.txt";
        }
    };

    public static ConfigurableItem<String> homeConfig = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "交易首页配置";
            defaultConfig = "http://10.10.82.94/peizhi/androidSDK/trade_sdk_page_config_android.txt";
            testConfig = "http://10.10.82.94/peizhi/androidkaifa/trade_page_config_android.txt";
        }
    };
}
