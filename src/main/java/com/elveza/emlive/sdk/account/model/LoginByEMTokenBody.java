/*
 * Login request body that Gson writes with the two tokens under the keys EMCToken and EMUToken,
 * along with the fields inherited from BaseLoginBody.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class LoginByEMTokenBody extends BaseLoginBody {
    @SerializedName("EMCToken")
    private String eMCToken;
    @SerializedName("EMUToken")
    private String eMUToken;

    public void seteMCToken(String eMCToken) {
        this.eMCToken = eMCToken;
    }

    public void seteMUToken(String eMUToken) {
        this.eMUToken = eMUToken;
    }
}
