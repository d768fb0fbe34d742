/*
 * Holds six strings about the app and device, each set once by the constructor; no method in this
 * class reads or changes them afterwards.
 */
package com.elveza.android.kaihu.entity;

/**
 * 上报给开户服务的设备信息
 */
public class DeviceInfo {
    private String os;
    private String packageName;
    private String versionName;
    private String versionCode;
    private String model;
    private String serlcde;

    public DeviceInfo(String os, String packageName, String versionName, String versionCode, String model, String serlcde) {
        this.os = os;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.model = model;
        this.serlcde = serlcde;
    }
}
