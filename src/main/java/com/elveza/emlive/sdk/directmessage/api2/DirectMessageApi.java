package com.elveza.emlive.sdk.directmessage.api2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;

import java.util.List;

/**
 * Direct-message operations. Methods returning EMRequest start a network call whose outcome
 * arrives later as a posted event tagged with the request id.
 */
public interface DirectMessageApi {

    List<IMessageSession> getSessions();

    EMRequest sendMessage(DMMessage message);

    /**
     * A true flag makes the local save of the message run inside ConcurrencyGuard.
     */
    EMRequest sendMessageWithFlag(DMMessage message, boolean flag);

    /**
     * Resends reuse the stored message and skip the local save.
     */
    EMRequest resendMessage(DMMessage message);

    void deleteSession(String sessionId);

    void clearAllSessions();

    void markSessionRead(String sessionId);

    void clearSessionMessages(String sessionId);

    List<DMMessage> getMessages(String sessionId, int count);

    List<DMMessage> getMessagesPage(String sessionId, int offset, int count);

    List<DMMessage> getMessagesBySession(String sessionId);

    int getSessionUnreadCount(String sessionId);

    DMMessage getMessage(long localSendTime);

    void deleteMessage(long id);

    void recallMessage(long localSendTime);

    DMUser getUser(String uid);

    int getTotalUnreadCount();

    int getUnreadCount(DMUser user);

    void removeUser(DMUser user);

    void clearUsers();

    EMRequest sendGiftMessage(DMMessage message);

    EMRequest resendGiftMessage(DMMessage message);

    EMRequest getFriendChanges(String uid, long time);

    EMRequest fetchFriends(String uid, double locationX, double locationY, int netEnv, int page);

    EMRequest reportAd(String advertisingId, String sourceZoneId, String sourceType);

    boolean isUserBlocked(String uid);

    void addUser(DMUser user);

    void updateUser(DMUser user);
}
