package com.elveza.android.util.haitunutil.config;

public class AppConfig {

    public static String PRODUCT_TYPE = "";
}
