/*
 * Request body carrying only the CToken and UToken keys; it has no device fields.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class GetProvinceBody {
    @SerializedName("CToken")
    private String cToken;
    @SerializedName("UToken")
    private String uToken;

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }
}
