/*
 * Holds the receiver id, the message content and an int content type. The fields carry no
 * annotations, so a serializer that uses field names writes receiverID with this exact
 * capitalization.
 */
package com.elveza.emlive.sdk.directmessage.model;

/**
 * Body of IMSendMessage.
 */
public class SendDMMessageBody {

    private String receiverID;

    private String msgContent;

    /**
     * This is 0 when never set, and this class neither checks nor names its values.
     */
    private int contentType;

    public String getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(String receiverID) {
        this.receiverID = receiverID;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
