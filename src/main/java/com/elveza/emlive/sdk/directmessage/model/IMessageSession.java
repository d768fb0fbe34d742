/*
 * Common view of a session row: name, summary, time, unread count and type code, plus delete and
 * mark-read actions.
 */
package com.elveza.emlive.sdk.directmessage.model;

public interface IMessageSession {

    int TYPE_USER = 0;
    int TYPE_STRANGER = 1;
    int TYPE_GROUP = 2;
    int TYPE_GROUP_NOTIFY = 3;
    int TYPE_HEADER = -1;

    String getName();
    String getContent();

    void delete();

    int getTime();
    int getUnreadNum();
    int getType();

    void setRead();

}
