/*
 * One-to-one session row. Name, level and authentication come from the stored DMUser, text and
 * time from AbstractDMSession, and unread count, read marking and deletion go to the direct
 * message API for that single user.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.ApiLocator;

public class PrivateMessageSession extends AbstractDMSession implements IMessageSession {

    public PrivateMessageSession(DMUser user, DMMessage msg) {
        super(user, msg);
    }

    public String getUid() {
        return mUser.getUid();
    }

    public int getLevel() {
        return mUser.getLevel();
    }

    public int getAuthenticated() {
        return mUser.getAuthenticated();
    }

    public String getName() {
        return mUser.getNickname();
    }

    public String getContent() {
        return getDisplayContent();
    }

    public int getTime() {
        return getDisplayTime();
    }

    public int getType() {
        return TYPE_USER;
    }

    @Override
    public int getUnreadNum() {
        return ApiLocator.getDirectMessageApi().getUnreadNum(mUser);
    }

    public void setRead() {
        ApiLocator.getDirectMessageApi().markRead(mUser);
    }

    public void delete() {
        ApiLocator.getDirectMessageApi().deleteSession(mUser.getUid());
    }

    /**
     * Wraps the same user and message in a StrangersSession, whose unread, read and delete calls
     * cover all stranger sessions rather than this user.
     */
    public StrangersSession convert() {
        return new StrangersSession(mUser, mMsg);
    }

}
