/*
 * Gathers the tokens, device and session details sent to authenticate with the IM service.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Body of authUser; it carries no BaseIMBody fields.
 */
public class IMAuthUserBody {

    /**
     * uToken and cToken mirror BaseIMBody's utoken and ctoken but differ in capitalisation, so
     * values moved between the two classes must go through the matching accessors.
     */
    private String uToken;

    private String cToken;

    private String uniqueID;

    private String productType;

    private String device;

    /**
     * Sent as a single string; nothing here builds or checks its format.
     */
    private String sessionInfo;

    /**
     * Set on its own; it is not taken from BaseIMBody's version.
     */
    private String version;

    public String getuToken() {
        return uToken;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public String getcToken() {
        return cToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
