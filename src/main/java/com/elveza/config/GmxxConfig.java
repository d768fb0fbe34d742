/*
 * Declares one string item that sets a display name, has a literal empty default and has no
 * testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 
 * 股民学校
 * 
 */
@ConfigDomain("")
public class GmxxConfig {

    /** 股民学校域名地址 */
    public static ConfigurableItem<String> prefixURL = new ConfigurableItem<String>() {
         @Override
         protected void define()
         {
             name = "股民学校地址";
             defaultConfig = "";
         }
     };

}
