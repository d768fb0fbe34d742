/*
 * Is the superclass of the four red packet request bodies, which add their own @SerializedName
 * fields on top of these six strings. Each field starts null until its setter runs.
 */
package com.elveza.emlive.sdk.redpacket.model;

/**
 * Common fields of red packet request bodies: the account tokens, the device and a request guid.
 */
public class BaseRedPacketBody {

    private String ctoken;

    private String utoken;

    private String deviceId;

    private String plat;

    private String product;

    private String guid;

    public String getCtoken() {
        return ctoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
