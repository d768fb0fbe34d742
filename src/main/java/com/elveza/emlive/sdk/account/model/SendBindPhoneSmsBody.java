/*
 * Request body for the bind-phone SMS. It does not extend BaseLoginBody, so it carries the CToken
 * and Utoken itself and no inherited fields are written.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class SendBindPhoneSmsBody {
    @SerializedName("CToken")
    private String cToken;
    /**
     * The key is spelled Utoken here, and Gson keys are case-sensitive.
     */
    @SerializedName("Utoken")
    private String utoken;
    @SerializedName("UMobphone")
    private String uMobphone;
    @SerializedName("VCode")
    private String vCode;
    /**
     * The field vodeContext is written under the key VCodeContext.
     */
    @SerializedName("VCodeContext")
    private String vodeContext;

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setuMobphone(String uMobphone) {
        this.uMobphone = uMobphone;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public void setVodeContext(String vodeContext) {
        this.vodeContext = vodeContext;
    }
}
