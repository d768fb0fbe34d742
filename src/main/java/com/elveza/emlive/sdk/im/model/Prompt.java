package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * A named prompt text given with the integrated user (SystemMsg, RemoteLogin, NetState...).
 */
public class Prompt {

    @SerializedName("Name")
    private String name;

    @SerializedName("Content")
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
