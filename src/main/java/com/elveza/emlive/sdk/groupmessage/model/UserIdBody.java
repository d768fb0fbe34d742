/*
 * Request body carrying a single userID over the shared BaseGroupBody fields.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of UserIdBody.
 */
public class UserIdBody extends BaseGroupBody {

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
