/*
 * Serializable head of a user: nickname, avatar, level, avatar level and identify. It comes from
 * deserialization or from one of two constructors, and each field it has no value for keeps its
 * default.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

public class UserHeadInfo implements Serializable {
    private String nickName;
    private String avatarUrl;
    private int level;
    /**
     * No constructor sets avatarLevel, so an object built in code reads 0.
     */
    private int avatarLevel;
    /**
     * Written by both argument constructors; no getter reads it.
     */
    private int identify;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLevel() {
        return level;
    }

    public int getAvatarLevel() {
        return avatarLevel;
    }

    public UserHeadInfo() {
    }

    /**
     * Leaves level at 0 and nickName null.
     */
    public UserHeadInfo(String avatarUrl, int identify) {
        this.avatarUrl = avatarUrl;
        this.identify = identify;
    }

    public UserHeadInfo(String avatarUrl, int identify, int level, String nickName) {
        this.avatarUrl = avatarUrl;
        this.identify = identify;
        this.level = level;
        this.nickName = nickName;
    }
}
