/*
 * Request body to change a group's description: the numeric group id and the new text, with
 * BaseGroupBody under it.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of SetGroupDescriptionBody.
 */
public class SetGroupDescriptionBody extends BaseGroupBody {

    private int groupId;

    /**
     * Stored as given; no length or null check is made here.
     */
    private String description;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
