/*
 * Provides the address of the remote application configuration as a pair of main and backup URLs.
 * getProductType derives a segment from the running package name, and the define() override of
 * configUrl splices that segment and VERSION_CODE into each file name, wrapping the results in an
 * immutable Config.
 */
package com.elveza.config;

import com.elveza.android.util.AppContext;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("")
public class AppConfig {

    private static final String PACK_CJTT = "com.elveza.android.tokyo";
    private static final String PACK_GUBA = "com.elveza.android.gubaproj";
    private static final String PACK_DFCFT = "com.elveza.android.berlin";
    private static final String VERSION_CODE = "6.8";

    /**
     * Compares the package name from AppContext against the three package constants. Any
     * exception, such as equals throwing on a null package name, is swallowed, and the initial
     * value of packtype is returned.
     */
    private static String getProductType() {
        String packName = AppContext.getAppContext().getPackageName();
        String packtype = "";
        try {
            packtype = (packName.equals(PACK_DFCFT) ? "" : (packName.equals(PACK_GUBA) ? "" : (packName.equals(PACK_CJTT) ? ""
                    : "")));
        } catch (Exception e) {
        }
        return packtype;
    }

    /**
     * 获取主备URL的配置实体类对象
     */
    public static ConfigurableItem<Config> configUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "应用程序配置URL";
            // With product type t and VERSION_CODE 6.8, the file part becomes
            // phone_android_t_6.8_main.txt; main and backup differ only in host.
            String main = "https://cdn.mobappconfig.stockportal.example/phone_android_" + AppConfig.getProductType() + "_"
                    + VERSION_CODE + "_main.txt";
            String backup = "https://mobappconfig.stockportal.example/phone_android_" + AppConfig.getProductType()
                    + "_" + VERSION_CODE + "_main.txt";
            defaultConfig = new Config(main, backup);

            // testConfig uses the same host for both main and backup, so the pair offers no
            // distinct fallback.
            testConfig = new Config("http://mobappconfigcs.stockportal.example/phone_android_" + AppConfig.getProductType()
                    + "_" + VERSION_CODE + "_main.txt", "http://mobappconfigcs.stockportal.example/phone_android_"
                    + AppConfig.getProductType() + "_" + VERSION_CODE + "_main.txt");
        }
    };

    /**
     * 主备URL的配置实体类
     */
    public static class Config implements Serializable {
        /**
         * 主URL
         */
        public final String main;
        /**
         * 备用URL
         */
        public final String backup;

        public Config(String main, String backup) {
            this.main = main;
            this.backup = backup;
        }
    }

}
