/*
 * Request body holding one int groupID; if it is never set it stays 0. Used by dissolve, tip-off,
 * leave and own-setting calls.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMBody;

/**
 * 群相关消息体
 */
public class GroupIdBody extends BaseIMBody {

    int groupID;

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

}
