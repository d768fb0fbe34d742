package com.elveza.emlive.sdk.notifymessage.model;

/**
 * Pairs a TYPE_ constant with its unread count, as built by NotifyMessageDao.countUnreadByType.
 */
public class UnreadNotifyMsg {

    private int notifyType;

    private int unreadCount;

    public UnreadNotifyMsg(int notifyType, int unreadCount) {
        this.notifyType = notifyType;
        this.unreadCount = unreadCount;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
