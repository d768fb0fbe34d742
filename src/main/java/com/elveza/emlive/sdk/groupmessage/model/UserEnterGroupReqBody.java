/*
 * Application to join a group, sent on top of BaseGroupBody.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Application to join a group, with the applicant's note and whether to hide the distance.
 */
public class UserEnterGroupReqBody extends BaseGroupBody {

    /**
     * The group id is a String here while the other group bodies use int, so a numeric id must be
     * converted before it is set.
     */
    private String groupID;

    private String description;

    /**
     * Stays false unless set.
     */
    private boolean closeDistanceDisplay;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCloseDistanceDisplay() {
        return closeDistanceDisplay;
    }

    public void setCloseDistanceDisplay(boolean closeDistanceDisplay) {
        this.closeDistanceDisplay = closeDistanceDisplay;
    }
}
