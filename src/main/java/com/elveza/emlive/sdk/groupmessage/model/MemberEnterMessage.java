/*
 * Decodes the content of a group message announcing that a member arrived, mapping the UserID,
 * Name and Desc keys to fields.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Group message content telling that a member entered.
 */
public class MemberEnterMessage {

    /**
     * A String, like the other user ids in these models.
     */
    @SerializedName("UserID")
    private String userId;

    @SerializedName("Name")
    private String name;

    /**
     * Read from the short key Desc, not Description as in GroupUser.
     */
    @SerializedName("Desc")
    private String desc;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
