/*
 * Gson fills each annotated field from the JSON key in its SerializedName when a friend list reply
 * is parsed into FriendsListResponse. The two transient fields are left out of parsing and
 * serializing, so they stay null until a caller sets them. Every member is a plain getter or
 * setter with no validation.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend with details, as GetMyFriendsWithDetail gives it. groupName and groupTag are local: the
 * letter the friend list groups the friend under.
 */
public class FriendUser {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * identify and idType are raw ints, and this class neither checks nor names their values.
     */
    @SerializedName("identify")
    private int identify;

    @SerializedName("id_type")
    private int idType;

    @SerializedName("level")
    private int level;

    @SerializedName("gender")
    private int gender;

    /**
     * birthday and distance_time are kept as the strings sent, and nothing here parses them as
     * dates.
     */
    @SerializedName("birthday")
    private String birthday;

    @SerializedName("introduce")
    private String introduce;

    /**
     * This is a double, so a missing distance key leaves 0.0, which cannot be told apart from a
     * real zero distance.
     */
    @SerializedName("distance")
    private double distance;

    @SerializedName("distance_time")
    private String distanceTime;

    /**
     * When the hide_distance key is missing this stays false, so the distance is not treated as
     * hidden.
     */
    @SerializedName("hide_distance")
    private boolean hideDistance;

    /**
     * Because this is transient, Gson neither reads nor writes it: a parsed FriendUser never
     * carries a group name, so the list code must set it after parsing.
     */
    private transient String groupName;

    /**
     * This is transient like groupName, so it is lost if the object is serialized and parsed
     * again.
     */
    private transient String groupTag;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceTime() {
        return distanceTime;
    }

    public void setDistanceTime(String distanceTime) {
        this.distanceTime = distanceTime;
    }

    public boolean isHideDistance() {
        return hideDistance;
    }

    public void setHideDistance(boolean hideDistance) {
        this.hideDistance = hideDistance;
    }
}
