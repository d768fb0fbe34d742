/*
 * Quiz money request body, made of the common BaseMillionBody fields plus a uid.
 */
package com.elveza.emlive.sdk.million.model;

/**
 * Model of MillionMoneyReqBody.
 */
public class MillionMoneyReqBody extends BaseMillionBody {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
