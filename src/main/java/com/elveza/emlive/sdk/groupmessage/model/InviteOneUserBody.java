/*
 * Request body naming one user, by userID, to invite into the group whose id GroupIdBody carries.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of InviteOneUserBody.
 */
public class InviteOneUserBody extends GroupIdBody {

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
