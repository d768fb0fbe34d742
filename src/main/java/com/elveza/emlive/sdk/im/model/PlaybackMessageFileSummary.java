/*
 * Describes one file listed in a playback header, mapped from the JSON keys Name, MsgMinTime and
 * MsgMaxTime, together with the time span of its messages.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message file of a playback, and the times of its first and last message.
 */
public class PlaybackMessageFileSummary {

    @SerializedName("Name")
    private String name;

    /**
     * The earliest and latest message times are kept as text, and nothing here turns them into
     * milliseconds, so compare them only after parsing them.
     */
    @SerializedName("MsgMinTime")
    private String msgMinTime;

    @SerializedName("MsgMaxTime")
    private String msgMaxTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgMinTime() {
        return msgMinTime;
    }

    public void setMsgMinTime(String msgMinTime) {
        this.msgMinTime = msgMinTime;
    }

    public String getMsgMaxTime() {
        return msgMaxTime;
    }

    public void setMsgMaxTime(String msgMaxTime) {
        this.msgMaxTime = msgMaxTime;
    }
}
