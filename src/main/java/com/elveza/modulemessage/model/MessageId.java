/*
 * Holds a single message id as a long.
 */
package com.elveza.modulemessage.model;

public class MessageId {

    private long msgId;

    public MessageId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

}
