/*
 * Request body to rename a group, pairing the numeric group id with the new name on top of
 * BaseGroupBody.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of SetGroupNameBody.
 */
public class SetGroupNameBody extends BaseGroupBody {

    private int groupId;

    /**
     * Stored as given; null or empty names are not rejected.
     */
    private String name;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
