/*
 * Serializable base bean holding app and device identity. The constructor collects all of it at
 * once from the dispatcher's application context, PhoneInfoHelper, VersionUtil and Build.
 * APPLOGCrash and AppLogSessionInfo extend it and pass a null visit time. Every value is captured
 * at construction, so a bean reflects the network and settings of the moment it was created.
 * toJson serializes the whole object through JsonUtil.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.VersionUtil;

import android.content.Context;

import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.helper.PhoneInfoHelper;

import java.io.Serializable;

/**
 * APP访问基础信息Bean
 */
public class AppLogFirstVisitInfo implements Serializable{

    /**
     * 客户首次访问网站时间
     */
    private String VisitTime;
    /**
     * pk
     */
    private String AppKey;
    /**
     * 版本
     */
    private String AppVersion;

    /**
     * channel
     */
    private String AppChannel;
    /**
     * AndroidApple
     */
    private String DeviceType;
    /**
     * 手机的设备名称，srs名称
     */
    private String DeviceName;
    /**
     * 手机的设备号，imei号，或者是每次重装应用随机生成的guid
     */
    private String DeviceID;
    /**
     * 网络环境，Wifi3G2G
     */
    private String Network;
    private String ClientRandomID;
    /**
     * 用于服务器日志分表存放的标识
     */
    private String ANDROIDKEYID;

    private String ANDROIDIMEI;
    private String MACADDRESS;
    private String SDKVersion;

    public AppLogFirstVisitInfo(String VisitTime) {

        // The static application context from LogEventDispatcher is passed to every
        // PhoneInfoHelper call below that takes a context.
        Context context = LogEventDispatcher.getAppContext();
        this.VisitTime = VisitTime;
        this.AppKey = PhoneInfoHelper.getAppKey(context);
        this.AppVersion = VersionUtil.getVersionName();
        this.AppChannel = PhoneInfoHelper.getAppChannel();
        // Fixed platform tag, independent of the device.
        this.DeviceType = "ANDROID";
        this.DeviceName = android.os.Build.MODEL;
        // DeviceID and ANDROIDIMEI are both filled from getUniqueId(context), which is called once
        // for each field.
        this.DeviceID = PhoneInfoHelper.getUniqueId(context);
        // The network type name is upper-cased with the default locale. For example, "wifi"
        // becomes "WIFI".
        this.Network = PhoneInfoHelper.getNetworkTypeName(context).toString().toUpperCase();

        this.ANDROIDIMEI = PhoneInfoHelper.getUniqueId(context);
        this.MACADDRESS =  PhoneInfoHelper.getMacAddress(context);

        this.SDKVersion = PhoneInfoHelper.getProductCode(context);
        this.ClientRandomID = PhoneInfoHelper.getOrCreateClientRandomId(context);
        // Copies the dispatcher's static appKey as it stands when the bean is created.
        this.ANDROIDKEYID = LogEventDispatcher.appKey;

    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }

}
