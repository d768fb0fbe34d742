package com.elveza.emlive.sdk.statistics.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Clicks of one button; a new object counts its first click.
 */
public class ButtonDataObject implements Serializable {
    @SerializedName("Name")
    private String name;
    @SerializedName("ClickCount")
    private int clickCount = 1;

    public void setName(String name) {
        this.name = name;
    }

    public void addClickCount() {
        clickCount++;
    }
}
