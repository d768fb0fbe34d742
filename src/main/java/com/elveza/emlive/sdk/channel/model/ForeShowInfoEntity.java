package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * One ForeShow entry with channelId, uId, title, content, liveImg and liveTime, all read-only
 * after parsing.
 */
public class ForeShowInfoEntity implements Serializable {
    private int channelId;
    private String uId;
    private String title;
    private String content;
    private String liveImg;
    /**
     * Kept as the raw string sent; nothing in this class parses it into a time.
     */
    private String liveTime;

    public int getChannelId() {
        return channelId;
    }

    public String getuId() {
        return uId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLiveImg() {
        return liveImg;
    }

    public String getLiveTime() {
        return liveTime;
    }
}
