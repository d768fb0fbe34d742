package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A change of a friend relation, as the IM (type 101) and the change list give it: changeType 2
 * means the user stopped following, 3 that the user followed.
 */
public class FriendChangeIM {

    @SerializedName("uid")
    private String uid;

    @SerializedName("change_type")
    private int changeType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
