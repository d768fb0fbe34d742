/*
 * Serializable base for the Em* event beans. Its constructor takes an event flag value and a user
 * number and stamps the current time, app version, network type, channel, package name and device
 * model and OS. serial_no starts as the token "#serialNo#_" followed by the user number, and
 * setUid keeps that pairing in step. toJson serializes the object through JsonUtil, using the
 * SerializedName keys where they are given.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.VersionUtil;

import android.content.Context;

import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Evenv事件基类
 */
public class EmCommonLogEventInfo implements Serializable {
    /** json序列号标识 */
    private String serial_no = "#serialNo#_";
    /**
     * Event type code from the subclasses, such as the BOOT, ENV or EXCEPTION flag value.
     */
    private String sys_no;
    /** 用户id */
    private String uid = "";
    /** 产品名 */
    private String product_name;
    /** 发生时间 */
    private String o_time;
    /** log规范版本 */
    private String log_version;
    /** app init 生成的 */
    private String device_id;
    /** 应用客户端版本 */
    private String soft_version;
    /** 设备或者网络标记，2为app，4为web */
    private int client_type;
    /** 网络环境，wifi3g2g */
    private String net_style;
    /** 用户渠道 */
    @SerializedName("channel_name")
    private String channelName;
    /** 包名 */
    @SerializedName("pk_name")
    private String packageName;
    /** 机器码 */
    private String install_id;
    /** 用户设备型号 */
    @SerializedName("phone_xh")
    private String deviceName;
    /** 用户设备操作系统版本 */
    @SerializedName("os_version")
    private String osVersion;
    /** 持续时间 毫秒 */
    @SerializedName("spend_time")
    private Long spendTime = 0l;

    /**
     * The dispatcher's application context is used for the network type and package name.
     */
    public EmCommonLogEventInfo(String sys_no, String user_no) {
        Context context = LogEventDispatcher.getAppContext();
        this.sys_no = sys_no;
        // Event time as epoch milliseconds in decimal text, for example "1700000000000".
        this.o_time = String.valueOf(System.currentTimeMillis());
        // Uses the dispatcher's static appKey at construction time as the device id.
        this.device_id = LogEventDispatcher.appKey;
        this.soft_version = VersionUtil.getVersionName();
        // product_name and channelName are both filled from getAppChannel.
        this.product_name = PhoneInfoHelper.getAppChannel();
        this.net_style = PhoneInfoHelper.getNetworkTypeName(context).toString().toUpperCase();
        // Fixed to 2, which the field comment defines as the app client type, as opposed to 4 for
        // web.
        this.client_type = 2;
        // String concatenation turns a null user_no into "#serialNo#_null". A user "u1" gives
        // "#serialNo#_u1".
        this.serial_no = "#serialNo#_" + user_no;
        this.uid = user_no;
        this.deviceName = android.os.Build.MODEL;
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.channelName = PhoneInfoHelper.getAppChannel();
        this.packageName = context.getPackageName();
    }

    public void setSpendTime(Long spendTime) {
        // The default is 0L; a null passed here replaces it.
        this.spendTime = spendTime;
    }

    public Long getSpendTime() {
        return spendTime;
    }

    public void setUid(String uid) {
        // Rebuilds serial_no from the new uid, which overwrites any value set earlier through
        // setSerial_no. A custom serial must therefore be set after the uid.
        this.uid = uid;
        this.serial_no = "#serialNo#_" + uid;
    }

    public void setSerial_no(String serial_no) {
        // Overrides the serial completely, including the "#serialNo#_" token prefix.
        this.serial_no = serial_no;
    }

    public void setNet_style(String net_style) {
        // Overrides the network type that was captured at construction.
        this.net_style = net_style;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }


}
