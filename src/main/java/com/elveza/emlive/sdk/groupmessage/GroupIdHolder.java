package com.elveza.emlive.sdk.groupmessage;

/**
 * Immutable wrapper for a group id.
 */
public class GroupIdHolder {
    private int groupId;

    public GroupIdHolder(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return this.groupId;
    }
}
