/*
 * Gson fills id, text and webpPreviewUrl from keys that match the field names, since no
 * @SerializedName is given. choose is the only field with a setter, and it starts as false.
 */
package com.elveza.emlive.sdk.account.model;

import java.io.Serializable;

public class InfoLabel implements Serializable {
    private String id;
    private String text;
    private String webpPreviewUrl;
    private boolean choose;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getWebpPreviewUrl() {
        return webpPreviewUrl;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
