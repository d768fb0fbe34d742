/*
 * Gson fills code, msg and a nested Data object that holds only ThirdPartyLoginUrl. getData is
 * null when the reply has no Data key, so callers check it before reading the url.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Passport reply: Code 0 is success, Msg tells why not.
 */
public class GetLoginUrlForQQResponse implements Serializable {
    @SerializedName("Code")
    private int code;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("ThirdPartyLoginUrl")
        private String thirdPartyLoginUrl;

        public String getThirdPartyLoginUrl() {
            return thirdPartyLoginUrl;
        }
    }
}
