/*
 * Decodes one anchor manager, binding the UserID, Nickname and AvatarURL keys to fields that the
 * accessors return unchanged.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * A manager of an anchor.
 */
public class AnchorManagerItem {

    @SerializedName("UserID")
    private String userID;

    @SerializedName("Nickname")
    private String nickname;

    /**
     * Decoded from AvatarURL and kept as a plain string; it is never parsed here.
     */
    @SerializedName("AvatarURL")
    private String avatarURL;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }
}
