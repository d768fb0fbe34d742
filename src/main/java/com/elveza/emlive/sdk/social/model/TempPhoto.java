package com.elveza.emlive.sdk.social.model;

import java.io.Serializable;

/**
 * A picture of a post being published, uploaded already: the publish time stamp of its post, its
 * url and its place among the post's pictures.
 */
public class TempPhoto implements Serializable {

    private String timeStamp;

    private String url;

    private int position;

    public TempPhoto(String timeStamp, String url, int position) {
        this.timeStamp = timeStamp;
        this.url = url;
        this.position = position;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }
}
