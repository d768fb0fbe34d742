/*
 * Third-party login request body with the account type, OpenID, AppID, access token, AppType and
 * Alias, sent along with the BaseLoginBody fields.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class ThirdLoginBody extends BaseLoginBody {
    /**
     * This is an int, so it is always written, as 0 when never set.
     */
    @SerializedName("ThirdAccountType")
    private int thirdAccountType;
    @SerializedName("OpenID")
    private String openId;
    @SerializedName("AppID")
    private String appId;
    /**
     * The field at holds the value that Gson writes under the AccessToken key; it is set through
     * setAt.
     */
    @SerializedName("AccessToken")
    private String at;
    @SerializedName("AppType")
    private String appType;
    @SerializedName("Alias")
    private String alias;

    public void setThirdAccountType(int thirdAccountType) {
        this.thirdAccountType = thirdAccountType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
