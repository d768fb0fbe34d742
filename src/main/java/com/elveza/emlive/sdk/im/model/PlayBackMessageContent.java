package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of a playback line: the protocol type and its JSON data.
 */
public class PlayBackMessageContent {

    @SerializedName("Type")
    private int type;

    @SerializedName("Data")
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
