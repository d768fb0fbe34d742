package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of a logout message from the IM socket: the device the account signed in on.
 */
public class LogoutContent {

    @SerializedName("Device")
    private String device;

    @SerializedName("ChannelID")
    private int channelId;

    @SerializedName("Message")
    private String message;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
