/*
 * Keeps two upload endpoint strings, each with a default only and no testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 遗留的配置项
 */
@ConfigDomain("")
public class GubaLegacyConfig {

    public static ConfigurableItem<String> uploadPIC = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = "http://gbupload.stockportal.example/filereceive.aspx";
        }
    };

    /** 个人中心上传头像地址 */
    public static ConfigurableItem<String> uploadHeadImg = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "个人中心上传头像";
            // It uses a different host and handler from uploadPIC, so the two upload addresses are
            // independent of each other.
            this.defaultConfig = "http://mypicapi.stockportal.example/UploadImg/upload2.ashx";
        }
    };

}
