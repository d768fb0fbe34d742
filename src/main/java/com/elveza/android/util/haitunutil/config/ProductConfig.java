package com.elveza.android.util.haitunutil.config;

/**
 * 旧版页面用的产品字段，与 ProductTypeConfig 一致（由 ProductTypeConfig.init 设置）
 */
public class ProductConfig {

    public static String product = "";
    public static String PRODUCT_TYPE = "";
    public static String productName = "";
}
