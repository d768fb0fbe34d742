/*
 * Declares one Boolean ConfigurableItem, isLocalTestModeOn, whose define() sets its display name
 * and a default of false.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class LocalPermissionTestModeConfig {

    public static ConfigurableItem<Boolean> isLocalTestModeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "本地权限测试模式";
            this.defaultConfig = false;
        }
    };
}
