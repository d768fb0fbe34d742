/*
 * Gson fills each field from the key in its SerializedName when shared content inside a message is
 * parsed, and it writes the same keys when serializing. The Java names differ from several keys,
 * such as channel_id to channelID and is_video to video, so those annotations must stay in step
 * with the server. The getters and setters only copy values.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of a shared post or record in a message.
 */
public class SocialShareMessage {

    /**
     * This is a raw int, and this class neither checks nor names its values.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("thumburl")
    private String thumburl;

    /**
     * channel_id and moment_id are strings, while pic_count is an int; a missing key leaves null
     * for the strings and 0 for the count.
     */
    @SerializedName("channel_id")
    private String channelID;

    @SerializedName("pic_count")
    private int picCount;

    @SerializedName("content")
    private String content;

    /**
     * source is kept as the free string sent, with no checking.
     */
    @SerializedName("source")
    private String source;

    @SerializedName("moment_id")
    private String momentID;

    /**
     * The is_video key maps to the boolean field video, which is read through isVideo; a missing
     * key leaves false.
     */
    @SerializedName("is_video")
    private boolean video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMomentID() {
        return momentID;
    }

    public void setMomentID(String momentID) {
        this.momentID = momentID;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
