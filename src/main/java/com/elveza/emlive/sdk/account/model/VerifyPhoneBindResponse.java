/*
 * Reply to the phone-bind check; its data holds the bound number, read from UMobphone.
 */
package com.elveza.emlive.sdk.account.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

public class VerifyPhoneBindResponse extends Response {
    /**
     * This field has no SerializedName, so Gson matches it by its own name, data.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("UMobphone")
        private String uMobPhone;

        public String getuMobPhone() {
            return uMobPhone;
        }
    }
}
