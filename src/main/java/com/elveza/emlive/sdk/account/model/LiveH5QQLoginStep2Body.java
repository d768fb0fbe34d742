/*
 * Extends BaseLoginBody with ApiContext and IP, set through their setters; the object is
 * write-only.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class LiveH5QQLoginStep2Body extends BaseLoginBody {
    @SerializedName("ApiContext")
    private String apiContext;
    @SerializedName("IP")
    private String ip;

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
