/*
 * Body for sending one gift to several group members: the group id, the gift number as a String,
 * the count, and the receiver ids with their names.
 */
package com.elveza.emlive.sdk.gift.model;

import java.util.List;

public class SendGroupGiftBody extends BaseGiftBody {
    private int groupId;
    private String giftNo;
    private int sendCount;
    /**
     * The ids and names are separate fields; GroupGiftMessage.getIdList and getNameList build such
     * a pair from one receiver list, in the same order.
     */
    private List<String> receiverList;
    private List<String> receiverNameList;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGiftNo(String giftNo) {
        this.giftNo = giftNo;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setReceiverList(List<String> receiverList) {
        this.receiverList = receiverList;
    }

    public void setReceiverNameList(List<String> receiverNameList) {
        this.receiverNameList = receiverNameList;
    }
}
