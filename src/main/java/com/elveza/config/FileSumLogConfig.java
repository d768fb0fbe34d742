/*
 * Declares one String ConfigurableItem, log, whose define() sets its display name and its default
 * value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class FileSumLogConfig {

    public static ConfigurableItem<String> log = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "文件校验日志";
            this.defaultConfig = "";
        }
    };
}
