package com.elveza.emlive.sdk.groupmessage;

/**
 * Immutable wrapper for a group number.
 */
public class GroupNumberHolder {
    private int groupNumber;

    public GroupNumberHolder(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getGroupNumber() {
        return this.groupNumber;
    }
}
