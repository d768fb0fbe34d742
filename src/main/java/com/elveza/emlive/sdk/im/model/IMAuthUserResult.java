/*
 * Decodes the ImUserID, Token and IntegratedUser keys into fields, with the integrated user read
 * as a nested object in the same pass.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * The IM identity that authUser gives: IM user id, IM token and the integrated user.
 */
public class IMAuthUserResult {

    @SerializedName("ImUserID")
    private String imUserID;

    /**
     * Token key: a value separate from the uToken and cToken that IMAuthUserBody sends.
     */
    @SerializedName("Token")
    private String token;

    @SerializedName("IntegratedUser")
    private IntegratedUser integratedUser;

    public String getImUserID() {
        return imUserID;
    }

    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public IntegratedUser getIntegratedUser() {
        return integratedUser;
    }

    public void setIntegratedUser(IntegratedUser integratedUser) {
        this.integratedUser = integratedUser;
    }
}
