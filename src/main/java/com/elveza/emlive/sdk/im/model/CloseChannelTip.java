package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tip shown when a channel closes; type 0 common, 1 logout, 2 logout to enter another, 3 by manager.
 */
public class CloseChannelTip {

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
