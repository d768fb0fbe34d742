/*
 * Pairs an integer protocol code with a payload of any type, both fixed at construction, plus two
 * ids that start at -1 and can be changed later through setters.
 */
package com.elveza.android.im.impl.bean;

public class ChannelMessagePacket {
    private int protocol;
    private Object data;
    /**
     * 用于协议校正
     */
    private long msgIndex = -1;
    /**
     * 一些其他消息的id
     */
    private long messageId = -1;
    public ChannelMessagePacket(int protocol, Object data) {
        this.protocol = protocol;
        this.data = data;
    }

    /**
     * The two-argument form leaves messageId at -1.
     */
    public ChannelMessagePacket(int protocol, Object data,long messageId) {
        this.protocol = protocol;
        this.data = data;
        this.messageId = messageId;
    }

    public int getProtocol() {
        return protocol;
    }

    public Object getData() {
        return data;
    }

    public long getMsgIndex() {
        return msgIndex;
    }

    public void setMsgIndex(long msgIndex) {
        this.msgIndex = msgIndex;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
