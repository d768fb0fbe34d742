/*
 * Gson model of one hot patch entry: SerializedName maps the snake_case keys download_url,
 * package_type, app_version and sdk_version onto camelCase fields, while md5, brand, display and
 * channel match their JSON keys by field name. There are no setters, so the values come only from
 * deserialization; absent keys stay null.
 */
package com.calrarex.tinker.model;

import com.google.gson.annotations.SerializedName;

/**
 * One hot patch offered by the version check, with the devices it targets.
 */
public class TinkerHotPatch {

    @SerializedName("download_url")
    private String downloadUrl;
    private String md5;
    @SerializedName("package_type")
    private String packageType;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("sdk_version")
    private String sdkVersion;
    private String brand;
    private String display;
    private String channel;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getDisplay() {
        return display;
    }

    public String getChannel() {
        return channel;
    }
}
