/*
 * Request body that extends BaseLoginBody with DisplayName, UGender, ApiContext and RegisterTime.
 * It has setters only. uGender is an int, so if it is never set, 0 is sent rather than being left
 * out the way null strings are.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class EmAuthBody extends BaseLoginBody {
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("UGender")
    private int uGender;
    @SerializedName("ApiContext")
    private String apiContext;
    @SerializedName("RegisterTime")
    private String registerTime;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setuGender(int uGender) {
        this.uGender = uGender;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
