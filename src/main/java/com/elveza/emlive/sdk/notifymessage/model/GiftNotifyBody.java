package com.elveza.emlive.sdk.notifymessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The notify content of a gift notice: which gift and how many. NotifyMessage keeps it as JSON.
 */
public class GiftNotifyBody implements Serializable {

    @SerializedName("giftname")
    private String giftName;

    @SerializedName("giftnum")
    private int giftNum;

    public static GiftNotifyBody createFromNotifyMessage(NotifyMessage msg) {
        GiftNotifyBody body = new GiftNotifyBody();
        body.giftName = msg.getGiftName();
        body.giftNum = msg.getGiftNum();
        return body;
    }

    public void setNotifyMessage(NotifyMessage msg) {
        if (msg != null) {
            msg.setGiftName(this.giftName);
            msg.setGiftNum(this.giftNum);
        }
    }
}
