/*
 * Read-only model that Gson fills from the JSON keys named on each field. There are no setters, so
 * values come only from deserialization or Java serialization. A key missing from the reply leaves
 * its string field null and its int field 0.
 */
package com.elveza.calrarex.push.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A followed user in the live notice settings.
 */
public class UserInfo implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("Nickname")
    private String nickname;
    /**
     * Gender, level and identify are kept as the raw ints the server sends; nothing here maps them
     * to meanings.
     */
    @SerializedName("Gender")
    private int gender;
    @SerializedName("Introduce")
    private String introduce;
    @SerializedName("Level")
    private int level;
    @SerializedName("AvatarUrl")
    private String avatarUrl;
    @SerializedName("Identify")
    private int identify;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }
}
