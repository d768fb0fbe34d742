/*
 * Gson model of the head of each statistics report. It has fourteen string fields, each written
 * under the capitalized key its @SerializedName gives. There are only setters, so the object is
 * filled in code and read back only as JSON. A field never set stays null, and a default Gson
 * instance leaves it out of the output.
 */
package com.elveza.emlive.sdk.statistics.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Device and user fields that StatisticsClient puts at the head of every report.
 */
public class BaseDataObject implements Serializable {
    @SerializedName("ChannelPackage")
    private String channelPackage;
    @SerializedName("DeviceID")
    private String deviceID;
    @SerializedName("AppVersion")
    private String appVersion;
    @SerializedName("DeviceType")
    private String deviceType;
    @SerializedName("Product")
    private String product;
    @SerializedName("DeviceName")
    private String deviceName;
    @SerializedName("DeviceOS")
    private String deviceOS;
    /**
     * The annotation, not the Java name tSP, decides the JSON key: renaming the field leaves the
     * report unchanged, but editing the annotation changes it.
     */
    @SerializedName("TSP")
    private String tSP;
    @SerializedName("Network")
    private String network;
    @SerializedName("IP")
    private String iP;
    @SerializedName("UID")
    private String uID;
    @SerializedName("Ctoken")
    private String ctoken;
    @SerializedName("Utoken")
    private String utoken;
    /**
     * Time is a String, so the caller chooses its format, and Gson writes it quoted, as given.
     */
    @SerializedName("Time")
    private String time;

    /**
     * Each setter stores the value as given, with no check, so null or empty strings pass straight
     * into the report.
     */
    public void setChannelPackage(String channelPackage) {
        this.channelPackage = channelPackage;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setTSP(String tSP) {
        this.tSP = tSP;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setIP(String iP) {
        this.iP = iP;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
