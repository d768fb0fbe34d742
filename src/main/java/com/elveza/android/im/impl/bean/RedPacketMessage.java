/*
 * Gson target whose three fields are read from the JSON keys named in their @SerializedName
 * annotations; getters and setters only read and write those fields. A missing grab_diamond_num
 * decodes as 0 rather than null because the field is a primitive int.
 */
package com.elveza.android.im.impl.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 抢红包（向主播砸钻石）消息
 */
public class RedPacketMessage {
    @SerializedName("grab_diamond_num")    // 砸的钻石数
    private int grabDiamondNum;
    @SerializedName("sender_nick_name")
    private String senderNickName;  // 砸钻石人的昵称
    @SerializedName("sender_uid")
    private String senderUid;   // 砸钻石人的Uid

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
