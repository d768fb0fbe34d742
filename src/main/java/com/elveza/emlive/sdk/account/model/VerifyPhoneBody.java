/*
 * Phone verification body with an operator id, a phone number and an authorization code, sent
 * along with the BaseLoginBody fields.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneBody extends BaseLoginBody {
    /**
     * This is an int, so 0 is sent when it is never set.
     */
    @SerializedName("OperatorId")
    private int operatorId;
    @SerializedName("UMobphone")
    private String phone;
    @SerializedName("AuthorizationCode")
    private String code;

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
