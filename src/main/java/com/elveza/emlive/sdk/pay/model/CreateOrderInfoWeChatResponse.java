/*
 * Reply to creating a WeChat Pay order, in which data holds a WeChatPayInfoItem beside the fields
 * of Response and stays null if it is never set.
 */
package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of CreateOrderInfoWeChatResponse.
 */
public class CreateOrderInfoWeChatResponse extends Response {

    private WeChatPayInfoItem data;

    public WeChatPayInfoItem getData() {
        return data;
    }

    public void setData(WeChatPayInfoItem data) {
        this.data = data;
    }
}
