/*
 * Holds one picture's url and pixel size, read from the JSON keys above each field. As a
 * Serializable, it can go through Java serialization.
 */
package com.elveza.emlive.sdk.social.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * A picture of a post and its size.
 */
public class CommImages implements Serializable {

    @SerializedName("url")
    private String url;

    /**
     * width and height are ints and read as 0 when their keys are absent, so a 0 size may also
     * mean the key was missing.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
