/*
 * Reply whose data is read into one CurrentCashInfo; data stays null when the reply has none.
 */
package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of GetCurrentCashInfoResponse.
 */
public class GetCurrentCashInfoResponse extends Response {

    private CurrentCashInfo data;

    public CurrentCashInfo getData() {
        return data;
    }

    public void setData(CurrentCashInfo data) {
        this.data = data;
    }
}
