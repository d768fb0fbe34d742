/*
 * Builds the conversation list from DMUserDao's user lists plus the newest DMMessage for each
 * user, and removes or clears conversations. getAllSessions appends fixed groups in order: system
 * session, assistant session, friends, public accounts, recent contacts, then one entry from the
 * top stranger session. Each group is sorted on its own, never against the others. The per-user
 * builders read inside a transaction on dm.db and set each latest message's sender to either that
 * user or self. Stranger sessions are ranked by whether they have a message, then unread count,
 * then a content-type-300 priority, then time.
 */
package com.elveza.emlive.sdk.directmessage.store;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.emlive.sdk.directmessage.model.PrivateMessageSession;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息列表管理
 */
public class MessageSessionManager {

    /**
     * 获取所有会话：系统私信+公告+陌生人私信+普通私信
     *
     * @return 消息列表
     */
    public static List<IMessageSession> getAllSessions() {
        // Append order here is display order. Groups are not re-sorted against each other, so an
        // old system message still comes before a newer friend message.
        List<IMessageSession> conversationList = new ArrayList<>();

        // 系统私信
        IMessageSession systemSession = buildPrivateSession();
        if (systemSession != null) {
            conversationList.add(systemSession);
        }

        // 客服消息
        IMessageSession customerSession = buildCustomerSession();
        if (customerSession != null) {
            conversationList.add(customerSession);
        }

        // 好友普通私信
        List<IMessageSession> generalMsgList = buildSessions(DMUserDao.getFriendUsers());
        if (generalMsgList != null) {
            conversationList.addAll(generalMsgList);
        }

        // 公众号推送消息
        List<IMessageSession> publicAccount = buildSessionsForUsers(DMUserDao.getPublicAccountUsers());
        if (publicAccount != null) {
            conversationList.addAll(publicAccount);
        }

        // 最近联系人私信
        List<IMessageSession> contactList = buildSessions(DMUserDao.getRecentContacts());
        if (contactList != null) {
            conversationList.addAll(contactList);
        }

        // 陌生人置顶会话
        IMessageSession topSession = getTopSession();
        if (topSession != null) {
            conversationList.add(topSession);
        }

        return conversationList;
    }

    /**
     * 删除会话
     *
     * @param otherId uid
     */
    public static void removeSession(String otherId) {
        // Same as deleteSession: messages are deleted and the user's conversation data is cleared.
        deleteSession(otherId);
    }

    /**
     * 移除所有陌生人会话列表
     */
    public static void removeAllSessions() {
        // Deletes the messages and clears the conversation of each stranger user in turn.
        for (DMUser user : DMUserDao.getStrangerList()) {
            deleteSession(user.getUid());
        }
    }

    /**
     * 系统私信
     */
    private static IMessageSession buildPrivateSession() {
        // Yields null unless the system user exists and has a latest message, in which case
        // getAllSessions leaves the entry out.
        IMessageSession session = null;
        DMUser systemUser = DMUserDao.getSystemUser();
        if (systemUser != null) {
            DMMessage latestMessage = DMMessageDao.getLatestSystemMessage();
            if (latestMessage != null) {
                session = new PrivateMessageSession(systemUser, latestMessage);
            }
        }

        return session;
    }

    // 客服消息
    private static IMessageSession buildCustomerSession() {
        IMessageSession session = null;
        DMUser assistantUser = DMUserDao.getAssistantUser();
        if (assistantUser != null) {
            DMMessage latestMessage = DMMessageDao.getLatestNoticeMessage();
            if (latestMessage != null) {
                session = new PrivateMessageSession(assistantUser, latestMessage);
            }
        }

        return session;
    }

    /**
     * Unlike buildSessions, this uses only messages each user sent (getLatestFromSender), so the
     * account's own replies don't change these sessions. Users with no such message are left out,
     * and a null or empty list returns null.
     */
    private static List<IMessageSession> buildSessionsForUsers(List<DMUser> userList) {
        if (userList == null || userList.size() == 0) {
            return null;
        }
        List<IMessageSession> conversationList = new ArrayList<>();
        IDatabase db = EmOrm.getDatabase("dm.db");
        // endTransaction runs in finally, so the transaction is closed even when a query throws
        // before setTransactionSuccessful.
        db.beginTransaction();
        try {
            DMUser self = DMUserDao.getOrCreateSelfUser();
            for (DMUser user : userList) {
                DMMessage message = DMMessageDao.getLatestFromSender(user.getUid());

                if (message != null) {
                    DMUser sender = user.getUid().equals(message.getSenderId()) ? user : self;
                    message.setSender(sender);
                    conversationList.add(new PrivateMessageSession(user, message));
                }
            }

            sortSessions(conversationList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return conversationList;
    }

    /**
     * Builds stranger sessions from each stranger's newest message in either direction. A stranger
     * with no message is kept only when isInNewsList() is true. Returns an empty list, never null,
     * when there are no strangers.
     */
    public static List<IMessageSession> loadSessions() {
        List<IMessageSession> conversationList = new ArrayList<>();
        IDatabase db = EmOrm.getDatabase("dm.db");
        db.beginTransaction();
        try {
            List<DMUser> userList = DMUserDao.getStrangerList();

            if (userList == null || userList.size() == 0) {
                // Returning inside try still runs the finally block, which ends the transaction
                // without it being marked successful.
                return conversationList;
            }
            DMUser self = DMUserDao.getOrCreateSelfUser();
            for (DMUser user : userList) {
                DMMessage message = DMMessageDao.getLatestMessage(user.getUid());

                if (message != null) {
                    // The sender is the stranger when they wrote the message, otherwise the self
                    // user.
                    DMUser sender = user.getUid().equals(message.getSenderId()) ? user : self;
                    message.setSender(sender);
                    conversationList.add(new PrivateMessageSession(user, message));
                } else {
                    if (user.isInNewsList()) {
                        conversationList.add(new PrivateMessageSession(user, null));
                    }
                }
            }

            sortByUnreadAndTime(conversationList);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return conversationList;
    }

    private static IMessageSession getTopSession() {
        List<IMessageSession> conversationList = loadSessions();
        if (conversationList != null && conversationList.size() > 0) {
            // The cast holds because loadSessions only adds PrivateMessageSession instances.
            PrivateMessageSession privateMessageSession = (PrivateMessageSession) conversationList.get(0);

            return privateMessageSession.convert();
        }

        return null;
    }

    /**
     * Same per-user building as loadSessions, but for any given user list, sorted by time only,
     * and returns null for null or empty input.
     */
    private static List<IMessageSession> buildSessions(List<DMUser> userList) {
        if (userList == null || userList.size() == 0) {
            return null;
        }
        List<IMessageSession> conversationList = new ArrayList<>();
        IDatabase db = EmOrm.getDatabase("dm.db");
        db.beginTransaction();
        try {
            DMUser self = DMUserDao.getOrCreateSelfUser();
            for (DMUser user : userList) {
                DMMessage message = DMMessageDao.getLatestMessage(user.getUid());

                if (message != null) {
                    DMUser sender = user.getUid().equals(message.getSenderId()) ? user : self;
                    message.setSender(sender);
                    conversationList.add(new PrivateMessageSession(user, message));
                } else {
                    if (user.isInNewsList()) {
                        conversationList.add(new PrivateMessageSession(user, null));
                    }
                }
            }

            sortSessions(conversationList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return conversationList;
    }

    /**
     * 删除会话，同时删除与该用户的所有消息
     */
    public static void deleteSession(String otherUid) {
        // Unlike clearSession, this also calls DMUserDao.clearConversation rather than only
        // clearing the unread count.
        DMMessageDao.deleteConversation(otherUid);
        DMUserDao.clearConversation(otherUid);
    }

    /**
     * 清空会话信息,会话信息不删除,根据otherUid来查找
     */
    public static void clearSession(String otherUid) {
        DMMessageDao.deleteConversation(otherUid);
        DMUserDao.clearUnreadByUid(otherUid);
    }

    public static void updateSessionTime(String otherUid) {
        // Reads the single newest message (page size 1) and stores its send time as the user's
        // last message time; an empty conversation changes nothing.
        List<DMMessage> messages = DMMessageDao.getMessages(otherUid, 1);
        if (messages != null && messages.size() > 0) {
            DMMessage recent = messages.get(0);
            DMUserDao.updateLastMsgTime(otherUid, recent.getSendDateTime());
        }
    }

    public static void sortSessions(List<IMessageSession> conversationList) {
        // Sorts by getTime() descending. For example, for times 100 and 250, compare(100, 250)
        // returns 250 - 100 = 150, so the session at 250 comes first.
        Collections.sort(conversationList, new Comparator<IMessageSession>() {
            @Override
            public int compare(IMessageSession session1, IMessageSession session2) {
                return compareSessionTime(session1, session2);
            }

            public int compareSessionTime(IMessageSession session1, IMessageSession session2) {
                return session2.getTime() - session1.getTime();
            }
        });
    }

    /**
     * 按照是否含有未读且更新时间降序排序
     *
     * @param sessionList session list
     */
    private static void sortByUnreadAndTime(List<IMessageSession> sessionList) {
        // Sessions with a last message come before those without. When both have one,
        // compareByUnread decides; when neither does, the user with the larger lastMsgTime comes
        // first. Every element must be a PrivateMessageSession for the casts.
        Collections.sort(sessionList, new Comparator<IMessageSession>() {
            @Override
            public int compare(IMessageSession session1, IMessageSession session2) {
                return compareSessions(session1, session2);
            }

            public int compareSessions(IMessageSession session1, IMessageSession session2) {
                DMMessage lastMsg1 = ((PrivateMessageSession) session1).getMessage();
                DMMessage lastMsg2 = ((PrivateMessageSession) session2).getMessage();

                int result;
                if (lastMsg1 != null && lastMsg2 != null) {
                    result = compareByUnread(lastMsg1, session1.getUnreadNum(),
                            lastMsg2, session2.getUnreadNum());
                } else if (lastMsg1 != null) {
                    result = -1;
                } else if (lastMsg2 != null) {
                    result = 1;
                } else {
                    DMUser user1 = ((PrivateMessageSession) session1).getUser();
                    DMUser user2 = ((PrivateMessageSession) session2).getUser();
                    result = user2.getLastMsgTime() - user1.getLastMsgTime();
                }

                return result;
            }
        });
    }

    /**
     * A session with unread messages comes before one without; when both or neither have unread
     * messages, compareMessages decides.
     */
    private static int compareByUnread(DMMessage msg1, int unread1, DMMessage msg2, int unread2) {
        int result;
        if (unread1 > 0 && unread2 > 0) {
            result = compareMessages(msg1, msg2);
        } else if (unread1 > 0) {
            result = -1;
        } else if (unread2 > 0) {
            result = 1;
        } else {
            result = compareMessages(msg1, msg2);
        }

        return result;
    }

    /**
     * After normalizeContentType, a type 300 message comes first, and otherwise the newer send
     * time comes first. For example, a 300 at time 10 ranks above a 200 at time 50, while two 300s
     * at 10 and 50 put 50 first.
     */
    private static int compareMessages(DMMessage msg1, DMMessage msg2) {
        int time1 = msg1.getSendDateTime();
        int time2 = msg2.getSendDateTime();

        int result;
        int contentType1 = normalizeContentType(msg1.getContentType());
        int contentType2 = normalizeContentType(msg2.getContentType());
        if (contentType1 == 300 && contentType2 == 300) {
            // 两者都是类型 300，按时间降序
            result = time2 - time1;
        } else if (contentType1 == 300) {
            // 类型 300 的消息优先
            result = -1;
        } else if (contentType2 == 300) {
            // 类型 300 的消息优先
            result = 1;
        } else {
            result = time2 - time1;
        }
        return result;
    }

    /**
     * Maps 203, 106 and 107 to 200 and leaves every other type unchanged; none of them maps to
     * 300.
     */
    private static int normalizeContentType(int contentType) {
        switch (contentType) {
            case 203:
            case 106:
            case 107:
                return 200;
            default:
                return contentType;
        }
    }
}
