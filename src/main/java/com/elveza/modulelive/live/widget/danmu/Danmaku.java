/*
 * Holds one bullet comment, filled through setters. identity and level take boxed Integers, so a
 * missing value is stored as 0 instead of failing to unbox.
 */
package com.elveza.modulelive.live.widget.danmu;

/**
 * One bullet comment: the sender and the text that flies across the room.
 */
public class Danmaku {
    private String userId;
    private String nickname;
    private String avatar;
    private String content;
    private int identity;
    private int level;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIdentity() {
        return identity;
    }

    /**
     * setIdentity(null) stores 0; any other value is unboxed as is.
     */
    public void setIdentity(Integer identity) {
        this.identity = identity == null ? 0 : identity;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Same null-to-0 rule as identity.
     */
    public void setLevel(Integer level) {
        this.level = level == null ? 0 : level;
    }
}
