/*
 * Holds two string items for the same page address that differ only in the color query value at
 * the end.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 数据挖掘
 */
@ConfigDomain("")
public class DataMiningConfig {

    public static ConfigurableItem<String> dataUrl  = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = "http://datah5.stockportal.example/Static/index.html?color=w";
        }
    };

    /**
     * 黑色版
     */
    public static ConfigurableItem<String> dataBlackUrl = new ConfigurableItem<String>() {
        // Only the trailing color parameter distinguishes this item from dataUrl, and neither item
        // has a testConfig.
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = "http://datah5.stockportal.example/Static/index.html?color=b";
        }
    };

}
