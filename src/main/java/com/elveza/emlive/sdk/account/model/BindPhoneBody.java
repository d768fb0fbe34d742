/*
 * Holds the six string values of a phone-binding request. Each value is written to and read from
 * JSON under the key in its @SerializedName annotation, not under the Java field name. A caller
 * fills the fields through the setters and hands the object to Gson. No value is checked or
 * changed here, so each reaches the JSON exactly as set, and a field never set stays null.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class BindPhoneBody {

    /**
     * The wire name comes from the annotation string alone, so renaming a field or its accessors
     * leaves the JSON unchanged, while editing the quoted key changes what the server receives.
     */
    @SerializedName("CToken")
    private String cToken;
    /**
     * The key is "Utoken" with a lowercase t; VerifyPhoneBindBody sends its token as "UToken", so
     * keys cannot be copied between the two bodies.
     */
    @SerializedName("Utoken")
    private String utoken;
    @SerializedName("UMobphone")
    private String uMobphone;
    @SerializedName("ApiContext")
    private String apiContext;
    @SerializedName("MobileActiveCodeContext")
    private String mobileActiveCodeContext;
    @SerializedName("ActiveCode")
    private String activeCode;

    public String getcToken() {
        return cToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getuMobphone() {
        return uMobphone;
    }

    public void setuMobphone(String uMobphone) {
        this.uMobphone = uMobphone;
    }

    public String getApiContext() {
        return apiContext;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }

    public String getMobileActiveCodeContext() {
        return mobileActiveCodeContext;
    }

    public void setMobileActiveCodeContext(String mobileActiveCodeContext) {
        this.mobileActiveCodeContext = mobileActiveCodeContext;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
