/*
 * Holds a packet's type code, payload bytes, numeric id and string tag; only the payload has a
 * getter, and type stays -1 until setType is called.
 */
package com.elveza.android.im.core.bean;

public class PacketInfo {

    private byte type = -1;
    private byte[] data;
    private long id;
    private String tag;

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
