/*
 * Declares one configurable string item whose only default is a host-and-path address written
 * without a scheme prefix, and which sets no testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class ABHConfig {

    public static ConfigurableItem<String> abhRelation = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "data.stockportal.example/webapi/GetABHMap.html";
        }
    };


}
