/*
 * Gson fills each field from a capitalized JSON key such as Type or GroupID when a group notice is
 * parsed. The Java names differ from those keys, so renaming a field leaves parsing unchanged,
 * while changing a SerializedName value breaks it. Every member only stores or returns a value.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of a group notice in a direct message: invitation, application, share or removal.
 */
public class GroupNotify {

    /**
     * This is the raw int that tells notice kinds apart, and this class defines none of its
     * values.
     */
    @SerializedName("Type")
    private int type;

    /**
     * GroupID is parsed into an int while the owner, user, apply and invite ids are strings, so a
     * GroupID that is not numeric fails parsing.
     */
    @SerializedName("GroupID")
    private int groupId;

    @SerializedName("GroupName")
    private String groupName;

    @SerializedName("Address")
    private String address;

    @SerializedName("OwnerID")
    private String ownerId;

    @SerializedName("UserID")
    private String userId;

    @SerializedName("UserName")
    private String userName;

    /**
     * Content is free text kept as sent.
     */
    @SerializedName("Content")
    private String content;

    @SerializedName("ApplyID")
    private String applyId;

    @SerializedName("InviteID")
    private String inviteId;

    /**
     * This maps the IsAgreed key and is read through isAgreed; a missing key leaves false.
     */
    @SerializedName("IsAgreed")
    private boolean agreed;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }
}
