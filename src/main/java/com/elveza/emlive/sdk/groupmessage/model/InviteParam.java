package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Goes with the reply of agreeing to a group invitation: the local id (send time) of the invite
 * message and the group.
 */
public class InviteParam {

    private long msgId;

    private int groupId;

    public InviteParam(long msgId, int groupId) {
        this.msgId = msgId;
        this.groupId = groupId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getGroupId() {
        return groupId;
    }
}
