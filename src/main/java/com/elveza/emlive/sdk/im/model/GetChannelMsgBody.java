/*
 * Asks for messages of the inherited channel starting from a long index.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Model of GetChannelMsgBody.
 */
public class GetChannelMsgBody extends ChannelIdBody {

    private long index;

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }
}
