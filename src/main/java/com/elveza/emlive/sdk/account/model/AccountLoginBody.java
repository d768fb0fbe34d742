/*
 * Request body for a username-and-password login. It extends BaseLoginBody, so the JSON carries
 * the device and product fields as well as UserName, Password, VCode, VCodeContext and ApiContext.
 * It has setters only, so it is written but never read back here.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class AccountLoginBody extends BaseLoginBody {
    @SerializedName("UserName")
    private String account;
    @SerializedName("Password")
    private String password;
    @SerializedName("VCode")
    private String vCode;
    @SerializedName("VCodeContext")
    private String vCodeContext;
    @SerializedName("ApiContext")
    private String apiContext;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The setter names keep the lowercase "v" of the field names.
     */
    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public void setvCodeContext(String vCodeContext) {
        this.vCodeContext = vCodeContext;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }
}
