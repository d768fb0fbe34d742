/*
 * Wraps one PayCallBackAliItem in the shared Response fields; when Gson reads JSON with no data
 * key, data stays null.
 */
package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of PayCallBackAliResponse.
 */
public class PayCallBackAliResponse extends Response {

    private PayCallBackAliItem data;

    public PayCallBackAliItem getData() {
        return data;
    }

    public void setData(PayCallBackAliItem data) {
        this.data = data;
    }
}
