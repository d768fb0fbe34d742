package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * IM message telling that a channel manager was set (type) by a publisher.
 */
public class ChannelManagerChangedMsg {

    @SerializedName("Type")
    private int type;

    @SerializedName("PublisherID")
    private String publisherId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }
}
