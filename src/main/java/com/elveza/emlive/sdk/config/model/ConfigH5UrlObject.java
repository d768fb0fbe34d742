/*
 * Gson model for one entry of the config's h5_page list, pairing an id with a text, a web URL and
 * a weex URL. The TYPE_H5_ constants hold the id strings "1" through "13" in the same String form
 * as h5Id.
 */
package com.elveza.emlive.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class ConfigH5UrlObject {

    /**
     * The ids are Strings, so comparing them with h5Id needs equals rather than ==, because ==
     * checks object identity.
     */
    public static String TYPE_H5_WDSY = "1";
    public static String TYPE_H5_LKJV = "2";
    public static String TYPE_H5_WDDJ = "3";
    public static String TYPE_H5_ZBRZ = "4";
    public static String TYPE_H5_BZYFK = "5";
    public static String TYPE_H5_CZBZ = "6";
    public static String TYPE_H5_LKGXB = "7";
    public static String TYPE_H5_SLB = "8";
    public static String TYPE_H5_SMRZ = "9";
    public static String TYPE_H5_LKB = "10";
    public static String TYPE_H5_ZJLF = "11";
    public static String TYPE_H5_WDZH = "12";
    public static String TYPE_H5_ZHCZ = "13";

    /**
     * h5_id : h5 id
     * h5_text : h5文本描述
     * h5_url : h5连接地址
     * h5_weex_url : h5的weex地址
     */

    @SerializedName("h5_id")
    private String h5Id;
    @SerializedName("h5_text")
    private String h5Text;
    @SerializedName("h5_url")
    private String h5Url;
    @SerializedName("h5_weex_url")
    private String h5WeexUrl;

    public String getH5Id() {
        return h5Id;
    }

    public void setH5Id(String h5Id) {
        this.h5Id = h5Id;
    }

    public String getH5Text() {
        return h5Text;
    }

    public void setH5Text(String h5Text) {
        this.h5Text = h5Text;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5WeexUrl() {
        return h5WeexUrl;
    }

    public void setH5WeexUrl(String h5WeexUrl) {
        this.h5WeexUrl = h5WeexUrl;
    }
}
