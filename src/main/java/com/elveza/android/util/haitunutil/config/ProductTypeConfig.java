package com.elveza.android.util.haitunutil.config;

import android.content.Context;

/**
 * 请求里标明产品的各个字段，init 时由应用包名得出
 */
public class ProductTypeConfig {

    public static String productType = "";
    public static String PRODUCT_TYPE = "";
    public static String PRODUCT_CODE = "";
    public static String product = "";
    public static String appType = "android";
    public static String domainName = "";

    public static void init(Context context) {
        String pkg = context.getPackageName();
        String code = pkg.substring(pkg.lastIndexOf('.') + 1);
        productType = code;
        PRODUCT_TYPE = code;
        PRODUCT_CODE = code;
        product = code;
        domainName = pkg;
        ProductConfig.product = code;
        ProductConfig.PRODUCT_TYPE = code;
        ProductConfig.productName = code;
        AppConfig.PRODUCT_TYPE = code;
    }
}
