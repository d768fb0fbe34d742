/*
 * Registers one Boolean item in the shared ConfigurableItem registry when the class loads; it
 * defaults to false, with true as its test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("可切换皮肤")
public class SwitchSkinConfig {

    public static ConfigurableItem<Boolean> isSwitchEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "可切换黑色皮肤";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
