/*
 * Request body naming the user, by userID, with whom the group from GroupIdBody is shared.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of ShareGroupBody.
 */
public class ShareGroupBody extends GroupIdBody {

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
