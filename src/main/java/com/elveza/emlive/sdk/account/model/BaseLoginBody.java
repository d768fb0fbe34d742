/*
 * Write-only base for the login request bodies: every field has a setter and no getter, and Gson
 * writes each field under its @SerializedName key. With Gson's default settings, fields left null
 * are omitted from the JSON. Subclasses add their own keys next to these six.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Device and product fields that AccountApi.fillCommonParams adds to the login requests.
 */
public class BaseLoginBody {
    /**
     * UniqueID and the other five values are all Strings; nothing here checks their format.
     */
    @SerializedName("UniqueID")
    private String uniqueID;
    @SerializedName("DomainName")
    private String domainName;
    @SerializedName("ProductType")
    private String productType;
    @SerializedName("Version")
    private String version;
    @SerializedName("DeviceType")
    private String deviceType;
    @SerializedName("DeviceModel")
    private String deviceModel;

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
