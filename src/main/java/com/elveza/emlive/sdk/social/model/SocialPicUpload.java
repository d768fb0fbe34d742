package com.elveza.emlive.sdk.social.model;

import java.util.List;

/**
 * The pictures uploaded so far for a post being published, keyed by the post's publish time stamp.
 */
public class SocialPicUpload {

    private String timeStamp;

    private List<TempPhoto> tempPhotos;

    public SocialPicUpload(String timeStamp, List<TempPhoto> tempPhotos) {
        this.timeStamp = timeStamp;
        this.tempPhotos = tempPhotos;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public List<TempPhoto> getTempPhotos() {
        return tempPhotos;
    }
}
