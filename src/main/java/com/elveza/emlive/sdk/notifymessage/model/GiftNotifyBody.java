package com.elveza.emlive.sdk.notifymessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The notify content of a gift notice: which gift, how many and the tickets they brought. NotifyMessage keeps it
 * as JSON.
 */
public class GiftNotifyBody implements Serializable {

    @SerializedName("giftname")
    private String giftName;

    @SerializedName("giftnum")
    private int giftNum;

    private int tickets;

    public static GiftNotifyBody createFromNotifyMessage(NotifyMessage msg) {
        GiftNotifyBody body = new GiftNotifyBody();
        body.giftName = msg.getGiftName();
        body.giftNum = msg.getGiftNum();
        body.tickets = msg.getTickets();
        return body;
    }

    public void setNotifyMessage(NotifyMessage msg) {
        if (msg != null) {
            msg.setGiftName(this.giftName);
            msg.setGiftNum(this.giftNum);
            msg.setTickets(this.tickets);
        }
    }
}
