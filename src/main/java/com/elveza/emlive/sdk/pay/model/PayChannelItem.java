/*
 * Describes one pay channel as read from JSON: its number, its display name and sn, each under the
 * key above it.
 */
package com.elveza.emlive.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * A pay channel of the pay page; sn orders the channels.
 */
public class PayChannelItem {

    @SerializedName("pay_channel_no")
    private String payChannelNo;

    @SerializedName("pay_channel_name")
    private String payChannelName;

    /**
     * Primitive int, so a channel whose JSON lacks sn gets 0 and ties with a channel whose sn
     * really is 0.
     */
    @SerializedName("sn")
    private int sn;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getPayChannelNo() {
        return payChannelNo;
    }

    public void setPayChannelNo(String payChannelNo) {
        this.payChannelNo = payChannelNo;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }
}
