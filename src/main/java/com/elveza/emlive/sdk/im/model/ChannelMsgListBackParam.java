package com.elveza.emlive.sdk.im.model;

/**
 * The channel and index that a channel message list was asked for; it comes back with the reply
 * so that late replies can be told apart.
 */
public class ChannelMsgListBackParam {

    private int channelId;

    private long index;

    public ChannelMsgListBackParam(int channelId, long index) {
        this.channelId = channelId;
        this.index = index;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getIndex() {
        return index;
    }
}
