/*
 * Request body to enter a channel: the inherited channel id plus a device string.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Model of EnterChannelBody.
 */
public class EnterChannelBody extends ChannelIdBody {

    private String device;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
