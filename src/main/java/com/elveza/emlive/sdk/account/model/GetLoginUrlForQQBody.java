/*
 * Extends BaseLoginBody with BackUrl and IP, the two extra keys this request sends.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class GetLoginUrlForQQBody extends BaseLoginBody {
    @SerializedName("BackUrl")
    private String backUrl;
    @SerializedName("IP")
    private String ip;

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
