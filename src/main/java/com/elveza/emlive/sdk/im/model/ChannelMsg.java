package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * A channel message fetched over http: its protocol type and its JSON content.
 */
public class ChannelMsg {

    @SerializedName("Type")
    private int type;

    @SerializedName("Content")
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
