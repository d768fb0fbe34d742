package com.elveza.emlive.sdk.statistics.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Clicks on one list position; a new object counts its first click.
 */
public class ChannelDataObject implements Serializable {
    @SerializedName("Position")
    private int position;
    @SerializedName("ClickCount")
    private int clickCount = 1;

    public void setPosition(int position) {
        this.position = position;
    }

    public void addClickCount() {
        clickCount++;
    }
}
