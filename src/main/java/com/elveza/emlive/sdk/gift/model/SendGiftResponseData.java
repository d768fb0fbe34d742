package com.elveza.emlive.sdk.gift.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a send-gift reply. Fields bind through the SerializedName keys, so Java names can
 * change but the keys must match the server JSON.
 */
public class SendGiftResponseData {
    @SerializedName("gift_id")
    private String giftId;
    @SerializedName("gift_name")
    private String giftName;
    @SerializedName("gift_value")
    private int giftValue;
    /**
     * Missing JSON keys leave primitives at their defaults, so an absent flag reads as false and
     * an absent count as 0.
     */
    @SerializedName("is_bursts")
    private boolean isBursts;
    @SerializedName("click_count")
    private int clickCount;
    @SerializedName("send_count")
    private int sendCount;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("receiver_uid")
    private String receiverUid;
    @SerializedName("live_id")
    private String liveId;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("bursts_id")
    private String burstsId;
    /**
     * The three balances are long, so large counts parse without int overflow.
     */
    @SerializedName("im_virtual_num")
    private long imVirtualNum;
    @SerializedName("my_shell_num")
    private long myShellNum;
    @SerializedName("my_diamond_num")
    private long myDiamondNum;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(int giftValue) {
        this.giftValue = giftValue;
    }

    /**
     * The doubled "Is" comes from the field name isBursts. Callers use this exact name.
     */
    public boolean isIsBursts() {
        return isBursts;
    }

    public void setIsBursts(boolean isBursts) {
        this.isBursts = isBursts;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getBurstsId() {
        return burstsId;
    }

    public void setBurstsId(String burstsId) {
        this.burstsId = burstsId;
    }

    public long getImVirtualNum() {
        return imVirtualNum;
    }

    public void setImVirtualNum(long imVirtualNum) {
        this.imVirtualNum = imVirtualNum;
    }

    public long getMyDiamondNum() {
        return myDiamondNum;
    }

    public void setMyDiamondNum(int miDiamondNum) {
        this.myDiamondNum = miDiamondNum;
    }

    public long getMyShellNum() {
        return myShellNum;
    }

    public void setMyShellNum(long myShellNum) {
        this.myShellNum = myShellNum;
    }
}
