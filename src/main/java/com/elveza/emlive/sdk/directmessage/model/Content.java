/*
 * A plain mutable holder for one message: the ids of the message, sender and receiver, its text,
 * its time and a send state flag. Each getter returns exactly what its setter stored, with no
 * checks or conversion.
 */
package com.elveza.emlive.sdk.directmessage.model;

/**
 * One message of an older direct message conversation (DirectMsg).
 */
public class Content {

    private String messageid;

    private String senderid;

    private String receiverid;

    private String text;

    /**
     * The time is kept as the string it was set to, and nothing here parses or orders it.
     */
    private String time;

    /**
     * This is false until setSendstate is called, and isSendstate reports the stored value.
     */
    private boolean sendstate;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSendstate() {
        return sendstate;
    }

    public void setSendstate(boolean sendstate) {
        this.sendstate = sendstate;
    }
}
