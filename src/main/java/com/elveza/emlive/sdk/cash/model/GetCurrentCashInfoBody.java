/*
 * Cash state request naming one uid, with the common cash fields inherited.
 */
package com.elveza.emlive.sdk.cash.model;

/**
 * Model of GetCurrentCashInfoBody.
 */
public class GetCurrentCashInfoBody extends BaseCashBody {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
