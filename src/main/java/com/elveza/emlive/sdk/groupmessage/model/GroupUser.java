/*
 * Holds one group member decoded from the member list JSON. Each server key is bound to a
 * camel-case field by @SerializedName, and priority is the one local-only value. The accessors
 * store and return values unchanged, and none of them checks or defaults a value.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a group as the member list gives it. priority is local: the adapter sets it once
 * (from -1) to keep the list order.
 */
public class GroupUser {

    @SerializedName("UserID")
    private String userId;

    /**
     * Numeric here, whereas UserEnterGroupReqBody sends the group id as a String.
     */
    @SerializedName("GroupID")
    private int groupId;

    @SerializedName("Mark")
    private String mark;

    @SerializedName("Avatar")
    private String avatar;

    @SerializedName("Description")
    private String description;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("Level")
    private int level;

    @SerializedName("Sex")
    private boolean sex;

    /**
     * Kept as text exactly as decoded, not as a number, so sorting members by distance needs
     * parsing first.
     */
    @SerializedName("Distance")
    private String distance;

    @SerializedName("OfflineTime")
    private String offlineTime;

    @SerializedName("Role")
    private int role;

    /**
     * Bound to the IsGagged key; the field and its accessors keep the spelling gaged, so renaming
     * them leaves the mapping intact only while the annotation stays.
     */
    @SerializedName("IsGagged")
    private boolean gaged;

    /**
     * Read from IsRemoved; a member object can carry this flag set while still appearing in the
     * decoded list.
     */
    @SerializedName("IsRemoved")
    private boolean removedFromGroup;

    /**
     * Mirrors the flag that SetMyGroupSettingBody and UserEnterGroupReqBody carry in requests
     * under the same name.
     */
    @SerializedName("CloseDistanceDisplay")
    private boolean closeDistanceDisplay;

    /**
     * Being transient, Gson neither writes nor reads it. Gson builds the object through the
     * implicit no-argument constructor, so the -1 initializer also holds for decoded members and
     * marks one that has not yet been given a place.
     */
    private transient int priority = -1;

    public int getPriority() {
        return priority;
    }

    /**
     * No range check: any int, including -1 again, is stored as given.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isGaged() {
        return gaged;
    }

    public void setGaged(boolean gaged) {
        this.gaged = gaged;
    }

    public boolean isRemovedFromGroup() {
        return removedFromGroup;
    }

    public void setRemovedFromGroup(boolean removedFromGroup) {
        this.removedFromGroup = removedFromGroup;
    }

    public boolean isCloseDistanceDisplay() {
        return closeDistanceDisplay;
    }

    public void setCloseDistanceDisplay(boolean closeDistanceDisplay) {
        this.closeDistanceDisplay = closeDistanceDisplay;
    }
}
