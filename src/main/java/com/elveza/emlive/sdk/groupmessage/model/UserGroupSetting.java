/*
 * Holds one user's settings within one group, filled by Gson from JSON whose capitalised keys the
 * @SerializedName annotations map onto the fields. Each field has a plain getter and setter with
 * no validation, and the class is Serializable so a whole setting can be passed through Java
 * serialization.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserGroupSetting implements Serializable {
    /**
     * GroupID : 2
     * Avatar : null
     * Role : 1
     * IsGagged : false
     * MessageAlert : true
     * CloseDistanceDisplay : true
     * Created : null
     */

    @SerializedName("GroupID")
    int groupId;
    /**
     * UserID is mapped here even though the sample key list above does not include it.
     */
    @SerializedName("UserID")
    String userId;
    @SerializedName("Avatar")
    String avatar;
    /**
     * The JSON key Mark fills the per-group nickname and Description fills the per-group
     * description, so the Java names differ from the wire names; keep the annotations when
     * renaming fields.
     */
    @SerializedName("Mark")
    String userGroupNickname;
    @SerializedName("Description")
    String userGroupDescription;
    @SerializedName("Role")
    int role;
    @SerializedName("IsGagged")
    boolean isGagged;
    @SerializedName("MessageAlert")
    boolean messageAlert;
    @SerializedName("CloseDistanceDisplay")
    boolean closeDistanceDisplay;
    /**
     * Kept as the raw string from JSON with no date parsing, and the sample shows it may be null.
     */
    @SerializedName("Created")
    String createdTime;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserGroupNickname() {
        return userGroupNickname;
    }

    public void setUserGroupNickname(String userGroupNickname) {
        this.userGroupNickname = userGroupNickname;
    }

    public String getUserGroupDescription() {
        return userGroupDescription;
    }

    public void setUserGroupDescription(String userGroupDescription) {
        this.userGroupDescription = userGroupDescription;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The boolean getters use a get prefix rather than is, so bean-style tools see properties
     * named isGagged, messageAlert and closeDistanceDisplay.
     */
    public boolean getIsGagged() {
        return isGagged;
    }

    public void setIsGagged(boolean isGagged) {
        this.isGagged = isGagged;
    }

    public boolean getMessageAlert() {
        return messageAlert;
    }

    public void setMessageAlert(boolean messageAlert) {
        this.messageAlert = messageAlert;
    }

    public boolean getCloseDistanceDisplay() {
        return closeDistanceDisplay;
    }

    public void setCloseDistanceDisplay(boolean closeDistanceDisplay) {
        this.closeDistanceDisplay = closeDistanceDisplay;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
