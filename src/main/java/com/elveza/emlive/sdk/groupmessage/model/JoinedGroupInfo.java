/*
 * Describes one group the user belongs to, decoded from JSON with each field bound to a server key
 * by @SerializedName. Accessors pass values through unchanged.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group the user has joined.
 */
public class JoinedGroupInfo {

    /**
     * Numeric group id, the same int type that GroupUser and the group request bodies use.
     */
    @SerializedName("ID")
    private int id;

    @SerializedName("Name")
    private String name;

    /**
     * Bound to the Picture key although the field is named avatar; changing the annotation, not
     * the field name, is what breaks decoding.
     */
    @SerializedName("Picture")
    private String avatar;

    @SerializedName("Description")
    private String description;

    @SerializedName("Creator")
    private String creator;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
