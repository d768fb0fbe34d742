package com.elveza.emlive.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * An Alipay order: the trade number and the signed order string for the Alipay client.
 */
public class AliPayInfoItem {

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("orderinfo")
    private String orderinfo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(String orderinfo) {
        this.orderinfo = orderinfo;
    }
}
