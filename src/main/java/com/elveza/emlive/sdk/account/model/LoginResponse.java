/*
 * Login reply parsed by Gson; data carries the Account, which must itself be Serializable for a
 * filled reply to serialize.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Passport reply: Code 0 is success, Msg tells why not.
 */
public class LoginResponse implements Serializable {
    /**
     * A reply with no Code key leaves this at 0, which is the success value.
     */
    @SerializedName("Code")
    private int code;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private Account data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Account getData() {
        return data;
    }
}
