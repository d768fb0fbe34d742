/*
 * Extends the common red packet body with the fields of one send, each written under the
 * snake_case key above it. The setters store values unchanged.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * A red packet that a viewer sends in a live room: to which anchor, its remark, how many packets and
 * how many diamonds in all.
 */
public class SendRedPacketBody extends BaseRedPacketBody {

    /**
     * What the server sees is the key anchor_uid, not the field name, so renaming this field alone
     * changes nothing on the wire.
     */
    @SerializedName("anchor_uid")
    private String ancohorUid;

    @SerializedName("red_packet_remark")
    private String redPacketRemark;

    @SerializedName("live_id")
    private int liveId;

    @SerializedName("gift_no")
    private int giftNo;

    /**
     * An int, as is sendDiamondNum, while the sender's balance that comes back in
     * SendRedPacketResponseData is a long.
     */
    @SerializedName("send_packet_count")
    private int sendPacketCount;

    @SerializedName("send_diamond_num")
    private int sendDiamondNum;

    public String getAncohorUid() {
        return ancohorUid;
    }

    public void setAncohorUid(String ancohorUid) {
        this.ancohorUid = ancohorUid;
    }

    public String getRedPacketRemark() {
        return redPacketRemark;
    }

    public void setRedPacketRemark(String redPacketRemark) {
        this.redPacketRemark = redPacketRemark;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public int getGiftNo() {
        return giftNo;
    }

    public void setGiftNo(int giftNo) {
        this.giftNo = giftNo;
    }

    public int getSendPacketCount() {
        return sendPacketCount;
    }

    public void setSendPacketCount(int sendPacketCount) {
        this.sendPacketCount = sendPacketCount;
    }

    public int getSendDiamondNum() {
        return sendDiamondNum;
    }

    public void setSendDiamondNum(int sendDiamondNum) {
        this.sendDiamondNum = sendDiamondNum;
    }
}
