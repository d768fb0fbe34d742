/*
 * Pairs an int type with a raw byte payload; createPoisonObject builds a sentinel of type
 * TYPE_INTERRUPT with null data, which consumers can test for by type.
 */
package com.elveza.android.im.bean;

public class InternalPrivateMessage {
    public static final int TYPE_INTERRUPT = -1;

    private int type;
    private byte[] data;

    public InternalPrivateMessage(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public static InternalPrivateMessage createPoisonObject() {
        return new InternalPrivateMessage(TYPE_INTERRUPT, null);
    }
}
