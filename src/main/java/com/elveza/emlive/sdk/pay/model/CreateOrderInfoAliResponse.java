/*
 * Reply to creating an Alipay order, in which data carries the trade number and the signed order
 * string beside the fields of Response.
 */
package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of CreateOrderInfoAliResponse.
 */
public class CreateOrderInfoAliResponse extends Response {

    private AliPayInfoItem data;

    public AliPayInfoItem getData() {
        return data;
    }

    public void setData(AliPayInfoItem data) {
        this.data = data;
    }
}
