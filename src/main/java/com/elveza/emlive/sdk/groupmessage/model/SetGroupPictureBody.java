/*
 * Request body to change a group's picture, pairing the numeric group id with the new picture
 * string.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of SetGroupPictureBody.
 */
public class SetGroupPictureBody extends BaseGroupBody {

    private int groupId;

    /**
     * Named picture here, while JoinedGroupInfo reads the Picture key into a field called avatar.
     */
    private String picture;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
