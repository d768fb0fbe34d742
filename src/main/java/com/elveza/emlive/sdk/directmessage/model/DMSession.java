/*
 * A plain mutable pairing of the other party and the latest message, plus a stranger flag that
 * starts false and changes only through setIsStranger.
 */
package com.elveza.emlive.sdk.directmessage.model;

public class DMSession {

    private DMUser toUser;
    private DMMessage latestMsg;
    private boolean mIsStranger = false;

    public DMSession(DMUser toUser, DMMessage latestMsg) {
        this.toUser = toUser;
        this.latestMsg = latestMsg;
    }

    public DMUser getToUser() {
        return toUser;
    }

    public void setToUser(DMUser toUser) {
        this.toUser = toUser;
    }

    public DMMessage getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(DMMessage latestMsg) {
        this.latestMsg = latestMsg;
    }

    public void setIsStranger(boolean isStranger) {
        this.mIsStranger = isStranger;
    }

    public boolean isStranger() {
        return mIsStranger;
    }

    public int getTime() {
        // Falls back to the user's last message time when no message is set, so toUser must then
        // be non-null.
        if (latestMsg != null) {
            return latestMsg.getSendDateTime();
        } else {
            return toUser.getLastMsgTime();
        }
    }

}
