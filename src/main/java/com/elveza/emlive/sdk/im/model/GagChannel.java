/*
 * Decodes one channel where the user is gagged, binding the ChannelID and GagedDateTime keys to
 * int fields.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * A channel where the user is gagged, and until when.
 */
public class GagChannel {

    @SerializedName("ChannelID")
    private int channelID;

    /**
     * Held in a 32-bit int, unlike the long time values used elsewhere in these models.
     */
    @SerializedName("GagedDateTime")
    private int gagedDateTime;

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getGagedDateTime() {
        return gagedDateTime;
    }

    public void setGagedDateTime(int gagedDateTime) {
        this.gagedDateTime = gagedDateTime;
    }
}
