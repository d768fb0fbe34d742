/*
 * Immutable pairing of a protocol number with an untyped payload; callers must cast data to the
 * type that protocol implies.
 */
package com.elveza.android.im.bean;

public class ChannelMessagePacket {
    private int protocol;
    private Object data;

    public ChannelMessagePacket(int protocol, Object data) {
        this.protocol = protocol;
        this.data = data;
    }

    public int getProtocol() {
        return protocol;
    }

    public Object getData() {
        return data;
    }
}
