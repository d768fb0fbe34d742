/*
 * Pairs one receiver's id with their name. GroupGiftMessage keeps a list of these and splits it
 * into id and name lists in the same order.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * A member who receives a gift in a group.
 */
public class GiftReceiverInfo {

    private String receiverId;

    private String receiverName;

    /**
     * Both values are stored as given, so a null id or name passes unchanged into
     * GroupGiftMessage's lists.
     */
    public GiftReceiverInfo(String receiverId, String receiverName) {
        this.receiverId = receiverId;
        this.receiverName = receiverName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
