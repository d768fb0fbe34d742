/*
 * Request body for sending a gift in a direct message, adding behavior type, receiver uid, gift id
 * and count to BaseGiftBody. Gson writes each field under its SerializedName, for example
 * sendCount as send_count. The getters and setters hold no logic.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.gift.model.BaseGiftBody;
import com.google.gson.annotations.SerializedName;

public class SendDMGiftMessageBody extends BaseGiftBody {

    // 行为类型
    @SerializedName("behavior_type")
    private String behaviorType;

    // 接收者uid
    @SerializedName("receiver_uid")
    private String receiverUid;

    // 礼物ID
    @SerializedName("gift_no")
    private String giftNo;

    // 礼物个数
    @SerializedName("send_count")
    private int sendCount;

    public String getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public String getGiftNo() {
        return giftNo;
    }

    public void setGiftNo(String giftNo) {
        this.giftNo = giftNo;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public String getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(String behaviorType) {
        this.behaviorType = behaviorType;
    }
}
