/*
 * Request body for checking a phone binding. It adds an operator id, two tokens, a phone number
 * and an authorization code to whatever BaseLoginBody carries. Gson maps each field by its
 * @SerializedName key, so phone goes out as "UMobphone" and code as "AuthorizationCode".
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneBindBody extends BaseLoginBody {

    /**
     * A primitive int, so an operator id that is never set is sent as 0 rather than left absent.
     */
    @SerializedName("OperatorId")
    private int operatorId;
    @SerializedName("UToken")
    private String uToken;
    @SerializedName("CToken")
    private String cToken;
    @SerializedName("UMobphone")
    private String phone;
    @SerializedName("AuthorizationCode")
    private String code;

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
