/*
 * IM message body, extending BaseIMBody, for a user agreeing to an invitation: an invitation ID, a
 * description text and a close-distance display flag, each with a plain getter and setter.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMBody;

public class UserAgreeInviteBody extends BaseIMBody {
    /**
     * InvitationID : 0
     * Description : X1
     * CloseDistanceDisplay : true
     */
    private String invitationID;
    private String description;
    /**
     * Defaults to false until it is set or filled from input.
     */
    private boolean closeDistanceDisplay;

    public String getInvitationID() {
        return invitationID;
    }

    public void setInvitationID(String invitationID) {
        this.invitationID = invitationID;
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
