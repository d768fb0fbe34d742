/*
 * Read-only token pair that Gson fills from the CToken and UToken keys. It has no setters.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class EMAccount implements Serializable {
    @SerializedName("CToken")
    private String ctoken;
    @SerializedName("UToken")
    private String utoken;

    public String getCtoken() {
        return ctoken;
    }

    public String getUtoken() {
        return utoken;
    }
}
