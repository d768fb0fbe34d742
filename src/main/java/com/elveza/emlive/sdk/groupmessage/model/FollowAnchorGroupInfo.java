/*
 * Maps a group entry from capitalized JSON keys (ID, Name, Picture, Description, Distance,
 * IsJoined) onto plain getters and setters.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group of a followed anchor, or near the user.
 */
public class FollowAnchorGroupInfo {

    @SerializedName("ID")
    private int id;

    @SerializedName("Name")
    private String name;

    /**
     * The JSON key Picture lands in avatarUrl, so the Java name differs from the key.
     */
    @SerializedName("Picture")
    private String avatarUrl;

    @SerializedName("Description")
    private String description;

    /**
     * Distance arrives as a String and is kept as given; nothing here parses it as a number.
     */
    @SerializedName("Distance")
    private String distance;

    /**
     * IsJoined maps to joined, read through isJoined; when the key is missing, the field stays
     * false.
     */
    @SerializedName("IsJoined")
    private boolean joined;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
