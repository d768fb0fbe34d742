/*
 * Defines a single ConfigurableItem for the Q&A H5 page address, with an http default and no test
 * value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("分答相关配置")
public class QAConfig {

    public static ConfigurableItem<String> qaURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分答H5地址";
            defaultConfig = "http://qa.app.example";
        }
    };


}
