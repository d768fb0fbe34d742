/*
 * Gson model for a gift payload, carrying the gift number and the count sent under the JSON names
 * send_gift_no and send_gift_count.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

public class GiftMessage {

    // 礼物编号
    @SerializedName("send_gift_no")
    private String sendGiftNo;

    // 赠送礼物数量
    @SerializedName("send_gift_count")
    private int sendGiftCount;

    public String getSendGiftNo() {
        return this.sendGiftNo;
    }

    public void setSendGiftNo(String SendGiftNo) {
        this.sendGiftNo = SendGiftNo;
    }

    public int getSendGiftCount() {
        return this.sendGiftCount;
    }

    public void setSendGiftCount(int SendGiftCount) {
        this.sendGiftCount = SendGiftCount;
    }
}
