/*
 * Wraps a ProtocolMessage with an internal type tag; createPoisonObject builds a TYPE_INTERRUPT
 * instance carrying no message, so consumers must check the type before using getProtocolMessage.
 */
package com.elveza.android.im.bean;

public class InternalProtocolMessage {
    public static final int TYPE_INTERRUPT = -1;

    private int type;
    private ProtocolMessage protocolMessage;

    public InternalProtocolMessage(int type, ProtocolMessage protocolMessage) {
        this.type = type;
        this.protocolMessage = protocolMessage;
    }

    public int getType() {
        return type;
    }

    public ProtocolMessage getProtocolMessage() {
        return protocolMessage;
    }

    public static InternalProtocolMessage createPoisonObject() {
        return new InternalProtocolMessage(TYPE_INTERRUPT, null);
    }
}
