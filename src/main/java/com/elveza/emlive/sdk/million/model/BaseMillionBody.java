/*
 * Base request body for the live quiz calls. It holds the account tokens, device id, network,
 * platform, request type, product type, app version and IMEI, each as a plain String with a getter
 * and a setter. Subclasses such as MillionMoneyReqBody add the fields of their own call.
 */
package com.elveza.emlive.sdk.million.model;

/**
 * Common fields of live quiz request bodies: account tokens and the device (MillionService.fillBody).
 */
public class BaseMillionBody {

    /**
     * Every field starts as null, and any field that is never set stays null in the body.
     */
    private String ctoken;

    private String utoken;

    private String deviceId;

    private String network;

    private String plat;

    private String reqtype;

    private String productType;

    private String version;

    /**
     * This is the one field this body has that BasePayBody lacks; apart from it, the two bodies
     * hold the same fields.
     */
    private String imei;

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

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getReqtype() {
        return reqtype;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
