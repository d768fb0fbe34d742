/*
 * SMS request body with the phone, VCode, VCodeContext and CountryId, sent along with the
 * BaseLoginBody fields.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class SendSmsBody extends BaseLoginBody {
    @SerializedName("UMobphone")
    private String uMobphone;
    @SerializedName("VCode")
    private String vCode;
    @SerializedName("VCodeContext")
    private String vCodeContext;
    /**
     * Kept as a String, so the country id goes out as JSON text rather than as a number.
     */
    @SerializedName("CountryId")
    private String countryId;

    public void setUMobphone(String uMobphone) {
        this.uMobphone = uMobphone;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }

    public void setVCodeContext(String vCodeContext) {
        this.vCodeContext = vCodeContext;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
