/*
 * Single aggregate row for stranger conversations. It shows one user's name and one message's
 * summary and time, but its unread count, read marking and deletion act on all stranger sessions
 * through the direct message API, without using mUser.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.ApiLocator;

public class StrangersSession extends AbstractDMSession implements IMessageSession {

    public StrangersSession(DMUser user, DMMessage msg) {
        super(user, msg);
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
        return TYPE_STRANGER;
    }

    @Override
    public int getUnreadNum() {
        return ApiLocator.getDirectMessageApi().getStrangerUnreadNum();
    }

    @Override
    public void setRead() {
        ApiLocator.getDirectMessageApi().markStrangersRead();
    }

    @Override
    public void delete() {
        ApiLocator.getDirectMessageApi().deleteStrangerSessions();
    }
}
