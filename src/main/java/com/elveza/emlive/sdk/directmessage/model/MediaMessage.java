/*
 * Gson maps thumburl, url, width and height from JSON keys of the same names for an image or video
 * message, and the getters return the stored values unchanged.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of an image or video message: its thumbnail, url and size.
 */
public class MediaMessage {

    @SerializedName("thumburl")
    private String thumburl;

    @SerializedName("url")
    private String url;

    /**
     * width and height are ints that default to 0 when their keys are missing, so a caller that
     * works out an aspect ratio must check for zero before dividing.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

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
