/*
 * Maps a search hit from snake_case JSON keys onto getters and setters; groupID and joined are the
 * Java names that differ most from their keys.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group that a search found.
 */
public class GroupSearchResultEntity {

    /**
     * group_id arrives as an int, the same type as FollowAnchorGroupInfo.id.
     */
    @SerializedName("group_id")
    private int groupID;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("introduce")
    private String introduce;

    /**
     * creator is kept as the String that was sent.
     */
    @SerializedName("creator")
    private String creator;

    /**
     * distance is a String, as in FollowAnchorGroupInfo; nothing here parses it as a number.
     */
    @SerializedName("distance")
    private String distance;

    /**
     * is_joined maps to joined, read through isJoined; when the key is absent, it stays false.
     */
    @SerializedName("is_joined")
    private boolean joined;

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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
