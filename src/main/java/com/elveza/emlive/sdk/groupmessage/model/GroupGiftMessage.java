package com.elveza.emlive.sdk.groupmessage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a group gift message (kept as JSON in the message): the gift, how many, and the
 * members who receive it.
 */
public class GroupGiftMessage {

    private String sendGiftNo;

    private int sendGiftCount;

    private List<GiftReceiverInfo> receiverList;

    public String getSendGiftNo() {
        return sendGiftNo;
    }

    public void setSendGiftNo(String sendGiftNo) {
        this.sendGiftNo = sendGiftNo;
    }

    public int getSendGiftCount() {
        return sendGiftCount;
    }

    public void setSendGiftCount(int sendGiftCount) {
        this.sendGiftCount = sendGiftCount;
    }

    public List<GiftReceiverInfo> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(List<GiftReceiverInfo> receiverList) {
        this.receiverList = receiverList;
    }

    /**
     * Ids of the receivers, in the order of the receiver list.
     */
    public List<String> getIdList() {
        List<String> ids = new ArrayList<>();
        if (receiverList != null) {
            for (GiftReceiverInfo receiver : receiverList) {
                ids.add(receiver.getReceiverId());
            }
        }
        return ids;
    }

    /**
     * Names of the receivers, in the order of the receiver list.
     */
    public List<String> getNameList() {
        List<String> names = new ArrayList<>();
        if (receiverList != null) {
            for (GiftReceiverInfo receiver : receiverList) {
                names.add(receiver.getReceiverName());
            }
        }
        return names;
    }
}
