/*
 * Request body for a phone login. It extends BaseLoginBody with UMobphone, ActiveCode,
 * MobileActiveCodeContext and ApiContext, all Strings set through setters and never read back
 * here.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class LoginBody extends BaseLoginBody {
    @SerializedName("UMobphone")
    private String uMobphone;
    @SerializedName("ActiveCode")
    private String activeCode;
    @SerializedName("MobileActiveCodeContext")
    private String mobileActiveCodeContext;
    @SerializedName("ApiContext")
    private String apiContext;

    public void setUMobphone(String uMobphone) {
        this.uMobphone = uMobphone;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setMobileActiveCodeContext(String mobileActiveCodeContext) {
        this.mobileActiveCodeContext = mobileActiveCodeContext;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }
}
