/*
 * Gson model of a red packet: the sender's uid, their nickname and the diamond count, mapped from
 * snake_case JSON keys.
 */
package com.elveza.android.im.bean;

import com.google.gson.annotations.SerializedName;

public class RedPacketMessage {
    /**
     * sender_uid : 发送者Uid
     * sender_nick_name : 发送者昵称
     * grab_diamond_num : 钻石数量
     */

    @SerializedName("sender_uid")
    private String senderUid;
    @SerializedName("sender_nick_name")
    private String senderNickName;
    /**
     * Primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("grab_diamond_num")
    private int grabDiamondNum;

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }

    public void setGrabDiamondNum(int grabDiamondNum) {
        this.grabDiamondNum = grabDiamondNum;
    }
}
