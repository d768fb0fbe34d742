/*
 * Registration request body with phone, password, display name, gender and an api context, written
 * by Gson along with the BaseLoginBody fields.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class RegisterBody extends BaseLoginBody {
    @SerializedName("UMobphone")
    private String uMobPhone;
    @SerializedName("UPassword")
    private String uPassword;
    @SerializedName("DisplayName")
    private String displayName;
    /**
     * This is an int, so Gson always writes it; if it is never set, it goes out as 0.
     */
    @SerializedName("UGender")
    private int uGender;
    @SerializedName("ApiContext")
    private String apiContext;

    public void setuMobPhone(String uMobPhone) {
        this.uMobPhone = uMobPhone;
    }

    public void setuPassword(String uPassword) {
        this.uPassword = uPassword;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setuGender(int uGender) {
        this.uGender = uGender;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }
}
