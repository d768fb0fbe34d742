/*
 * Body of the SendGift call: the common gift fields plus where the gift goes (channel, live,
 * guid), which gift, the send and click counts, and the sender and receiver uids. It has setters
 * only, so the values are read only when the body is serialized, and the int and boolean fields go
 * out as 0 or false when unset.
 */
package com.elveza.emlive.sdk.gift.model;

public class SendGiftBody extends BaseGiftBody {
    private int channelId;
    private int liveId;
    private String guid;
    /**
     * giftNo is an int here, while SendGroupGiftBody carries it as a String.
     */
    private int giftNo;
    private int sendCount;
    private int clickCount;
    private int burstsId;
    private boolean continued;
    private String senderUid;
    private String receiverUid;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setGiftNo(int giftNo) {
        this.giftNo = giftNo;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setBurstsId(int burstsId) {
        this.burstsId = burstsId;
    }

    public void setContinued(boolean continued) {
        this.continued = continued;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }
}
