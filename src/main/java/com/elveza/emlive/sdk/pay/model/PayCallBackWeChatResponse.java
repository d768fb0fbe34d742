/*
 * Wraps one PayCallBackWeChatItem in the shared Response fields; when Gson reads JSON with no data
 * key, data stays null.
 */
package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of PayCallBackWeChatResponse.
 */
public class PayCallBackWeChatResponse extends Response {

    private PayCallBackWeChatItem data;

    public PayCallBackWeChatItem getData() {
        return data;
    }

    public void setData(PayCallBackWeChatItem data) {
        this.data = data;
    }
}
