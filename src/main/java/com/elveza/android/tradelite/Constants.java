/*
 * Keys for intent or bundle values, plus two mutable statics. TradeLiteService reads
 * APP_CONFIG_URL on every request.
 */
package com.elveza.android.tradelite;

public class Constants {

    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_ROOT_URL = "root_url";
    public static final String KEY_DISCLAIMER_CONFIRMED = "disclaimer_confirmed";
    /** 应用配置地址 */
    public static String APP_CONFIG_URL = "https://appconfig.example/android_app_1.0_index.view.txt";

    /** 图片后缀，按屏幕密度设置 */
    public static String imageSuffix = "";
}
