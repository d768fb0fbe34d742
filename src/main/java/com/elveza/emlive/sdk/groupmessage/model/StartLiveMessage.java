/*
 * Decodes the content of a group message announcing that a member began a live, mapping the
 * UserID, Name and ChannelID keys to fields.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Group message content telling that a member started a live.
 */
public class StartLiveMessage {

    @SerializedName("UserID")
    private String userId;

    @SerializedName("Name")
    private String name;

    /**
     * Numeric channel id, the same int type that ChannelIdBody sends, so it can be passed straight
     * into a channel request.
     */
    @SerializedName("ChannelID")
    private int channelId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
