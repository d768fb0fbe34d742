/*
 * One video URL with an int duration; the unit of the duration is not set in this class.
 */
package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

public class VideoFile implements Serializable {
    private String videoUrl;
    private int videoDuration;

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }
}
