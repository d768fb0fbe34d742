/*
 * Is the superclass of comment request bodies such as CommentBody, which adds the paging fields.
 * All eight fields are Strings and start null.
 */
package com.elveza.emlive.sdk.social.model;

/**
 * Common fields of comment request bodies: account tokens and the device (SocialService.fillCommonParams).
 */
public class BaseCommentBody {

    private String ctoken;

    private String utoken;

    private String deviceId;

    private String network;

    private String plat;

    private String reqtype;

    /**
     * version and reqtype are Strings too, so a numeric value must be converted to text before it
     * is set.
     */
    private String version;

    private String product;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
