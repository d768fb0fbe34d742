/*
 * Declares the direct-message operations: listing, deleting and clearing sessions, reading and
 * deleting stored messages, sending and resending text and gift messages, tracking unread counts,
 * and loading friend lists and ad reports. Methods that reach the network return an EMRequest, and
 * their results arrive later as events tagged with that request's id. Store reads and deletions
 * return their data directly.
 */
package com.elveza.emlive.sdk.directmessage.api2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;

import java.util.List;

public interface DirectMessageApi {

    List<IMessageSession> getSessions();

    EMRequest sendMessage(DMMessage message);

    /**
     * In DirectMessageApiImpl the flag makes the local save run inside ConcurrencyGuard.runLocked;
     * otherwise this behaves like sendMessage.
     */
    EMRequest postMessage(DMMessage message, boolean flag);

    EMRequest resendMessage(DMMessage message);

    void deleteSession(String sessionId);

    void deleteStrangerSessions();

    void clearMessages(String sessionId);

    void updateSessionTime(String sessionId);

    List<DMMessage> queryHistoryMessages(String sessionId, int count);

    List<DMMessage> queryMessages(String sessionId, int sendTime, int count);

    List<DMMessage> queryLatestMessages(String sessionId);

    int getMessageCount(String sessionId);

    /**
     * Messages are looked up by their local send time, the same key the send paths use to update a
     * stored message.
     */
    DMMessage getMessage(long localSendTime);

    void deleteMessage(long id);

    /**
     * Sends again the current account's messages that were left unsent (send state 0).
     */
    void sendPendingMessages();

    void deleteLocalMessage(long localSendTime);

    DMUser getUser(String uid);

    int getStrangerUnreadNum();

    int getUnreadNum(DMUser user);

    void markRead(DMUser user);

    void markStrangersRead();

    EMRequest sendGiftMessage(DMMessage message);

    EMRequest resendGift(DMMessage message);

    EMRequest syncFriendList(String uid, long time);

    EMRequest queryFriends(String uid, double locationX, double locationY, int netEnv, int page);

    EMRequest report(String advertisingId, String sourceZoneId, String sourceType);

    boolean isStranger(String uid);

    void insertUser(DMUser user);

    void updateUser(DMUser user);
}
