/*
 * Adds the numeric channel id to the IM request fields; the enter, message and gag bodies extend
 * it.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Model of ChannelIdBody.
 */
public class ChannelIdBody extends BaseIMBody {

    private int channelID;

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }
}
