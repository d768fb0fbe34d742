/*
 * Declares one string item holding a plain HTTP page address, with a display name set and no
 * testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class HGTConfig {

    /** 了解沪港通的URL地址 */
    public static ConfigurableItem<String> hgtInfoUrl = new ConfigurableItem<String>() {
                                                          @Override
                                                          protected void define() {
                                                              this.name = "了解沪港通的URL地址";
                                                              // The value is a single static HTML page path with
                                                              // no query parameters.
                                                              this.defaultConfig = "http://cp.stockportal.example/20140922ght.html";
                                                          }
                                                      };

}
