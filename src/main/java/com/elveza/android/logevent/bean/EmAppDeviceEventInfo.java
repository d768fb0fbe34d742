/*
 * Hardware environment event bean tagged with the ENV flag value. Field initialisers capture the
 * device model and OS release, and the constructor reads the resolution and IP address from the
 * given context and the display language from the default locale.
 */
package com.elveza.android.logevent.bean;

import android.content.Context;

import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * APP硬件环境事件Bean
 */
public class EmAppDeviceEventInfo extends EmCommonLogEventInfo {
    /** 操作系统名称 */
    private String os = "ANDROID";
    /** 用户设备型号 */
    @SerializedName("phone_xh")
    private String deviceName = android.os.Build.MODEL;
    /** 用户设备操作系统版本 */
    @SerializedName("os_version")
    private String osVersion = android.os.Build.VERSION.RELEASE;
    /** 分辨率 */
    @SerializedName("user_scr")
    private String deviceResolution;
    /** 语言 */
    @SerializedName("os_lang")
    private String language;
    /** 渠道名称 */
    @SerializedName("channel_name")
    private String channelName;
    /** IP地址 */
    @SerializedName("user_ip")
    private String userIp;

    /**
     * The caller's context feeds only the resolution and IP lookups here. The base constructor
     * reads its own values through the dispatcher's application context.
     */
    public EmAppDeviceEventInfo(Context context, String user_no) {
        super(BaseActionEvent.EMLogeventFlag.ENV.getValue(), user_no);
        this.deviceResolution = PhoneInfoHelper.getScreenResolution(context);
        // Display name of the default locale's language, such as "English".
        this.language = Locale.getDefault().getDisplayLanguage();
        this.userIp = PhoneInfoHelper.getIpAddress(context);

    }

    /**
     * The channel name stays null until this is called.
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

}
