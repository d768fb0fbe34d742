/*
 * Holds string settings whose defaults are mostly the UTF-8 text of JSON files bundled as app
 * assets, read through IoUtil.readAssetUtf8 inside each define() override. Because the read
 * happens in define(), the default value is the asset's contents rather than a path to the file.
 */
package com.elveza.config;

import com.elveza.android.util.IoUtil;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class AllAppConfig {

    public static ConfigurableItem<String> allAppConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            // The asset name is given only in this literal, so renaming the file means changing it
            // here as well.
            defaultConfig = IoUtil.readAssetUtf8("main_config.json");
        }
    };

    public static ConfigurableItem<String> indexConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = IoUtil.readAssetUtf8("index_config.json");
        }
    };

    public static ConfigurableItem<String> adConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            // This is the only item here with no asset behind it; its default is a literal empty
            // string.
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> meConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = IoUtil.readAssetUtf8("me_config.json");
        }
    };

    public static ConfigurableItem<String> fallgroundConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Fallground配置";
            defaultConfig = IoUtil.readAssetUtf8("fallground_config.json");
        }
    };

    public static ConfigurableItem<String> commonConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Common配置";
            defaultConfig = IoUtil.readAssetUtf8("common_config.json");
        }
    };


}
