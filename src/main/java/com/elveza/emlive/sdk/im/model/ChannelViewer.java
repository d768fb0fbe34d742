/*
 * Decodes one viewer among a channel's top users, binding each server key to a field with
 * @SerializedName. Accessors pass values through unchanged.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * One viewer in the top users of a channel.
 */
public class ChannelViewer {

    @SerializedName("UserID")
    private String userID;

    /**
     * A second user id beside userID; GagOnChannelUsersItem names users to gag by an integrated
     * id, not by userID.
     */
    @SerializedName("IntegratedSysUserID")
    private String integratedSysUserID;

    @SerializedName("Nickname")
    private String nickName;

    /**
     * Decoded as an int, not a boolean, so any integer the server sends is kept as is.
     */
    @SerializedName("Authenticated")
    private int authenticated;

    @SerializedName("Level")
    private int level;

    /**
     * Position from the server's SortNo key; the list is not re-sorted by it here.
     */
    @SerializedName("SortNo")
    private int sortNo;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public void setIntegratedSysUserID(String integratedSysUserID) {
        this.integratedSysUserID = integratedSysUserID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
