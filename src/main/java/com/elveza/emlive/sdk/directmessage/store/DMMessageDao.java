/*
 * Reads and writes direct-message rows in the local ORM store, with most queries limited to the
 * current account's uid from AccountManager.getAccount2(). Saved messages get their account,
 * sender, receiver and read-state fields filled before insert. An outgoing message is located by
 * local_send_time until markSent or updateSentState writes the server msg_id and send state 1.
 * Conversation queries match the other uid on either sender_id or receiver_id and order by
 * send_datetime descending. They attach DMUser objects from DMUserDao so callers can tell their
 * own messages from the other party's.
 */
package com.elveza.emlive.sdk.directmessage.store;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信消息存取
 */
public class DMMessageDao {

    /**
     * Stamps each message with its sender's uid, the current account as receiver and read_state 0,
     * then saves it. Only messages whose save succeeded are returned, so a null or empty input
     * gives an empty list, never null. Each message must carry a sender object, because
     * getSender() is dereferenced.
     */
    public static List<DMMessage> saveMessages(List<DMMessage> messages) {
        List<DMMessage> savedMessages = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (DMMessage message : messages) {
                message.setSenderId(message.getSender().getUid());
                message.setReceiverId(AccountManager.getAccount2().getUid());
                message.setReadState(0);
                if (saveMessage(message)) {
                    savedMessages.add(message);
                }
            }
        }

        return savedMessages;
    }

    /**
     * Matches on msg_id alone, without account_id, and returns whatever Update.execute() returns.
     */
    public static int updateMessageContent(long msgId, String newContent) {
        Update update = new Update(DMMessage.class);
        update.columnAnd("msg_id", msgId);
        update.addUpdateColumn("content", newContent);
        return update.execute();
    }

    public static void markAsRead(Long... msgIds) {
        // Without this guard, buildMsgIdInClause would find no comma, and substring(0, -1) would
        // throw.
        if (msgIds.length == 0) {
            return;
        }
        Update update = new Update(DMMessage.class);
        update.addUpdateColumn("read_state", 1);
        // The ids are written into the SQL text by buildMsgIdInClause rather than bound as
        // parameters.
        update.where(buildMsgIdInClause(msgIds));
        update.execute();
        LogUtil.d("em_pm execute:" + update.toSql());
    }

    /**
     * Appends every id with a trailing comma, then cuts at the last comma and closes the bracket.
     * For example, ids 5 and 9 give "msg_id IN (5,9)". It needs at least one id.
     */
    private static String buildMsgIdInClause(Long... msgIds) {
        StringBuilder inClause = new StringBuilder("msg_id IN (");
        for (Long id : msgIds) {
            inClause.append(id).append(",");
        }

        return inClause.toString().substring(0, inClause.lastIndexOf(",")) + ")";
    }

    /**
     * 更新自己发出的消息的对方已读状态
     *
     * @param lastId        发送时间上限
     * @param othersIsReads 对方已读状态
     */
    public static void updateOtherReadState(long lastId, int othersIsReads) {
        // Only raises rows the current account sent (sender_id) with send_state 1 and
        // send_datetime at or before lastId. The "other_read_state < ?" test keeps the state from
        // moving backwards: with othersIsReads 2, rows at 0 move to 2, and rows already at 2 are
        // left as they are.
        Update update = new Update(DMMessage.class);
        String where = "send_datetime <= ? AND other_read_state < ? AND sender_id = ? AND send_state = ?";
        update.where(where, Long.valueOf(lastId), Integer.valueOf(othersIsReads),
                AccountManager.getAccount2().getUid(), Integer.valueOf(1));
        update.addUpdateColumn("other_read_state", othersIsReads);
        update.execute();
    }

    /**
     * 标记消息为已读，并保存到数据库
     *
     * @param msg 私信数据
     */
    public static boolean markReadAndSave(DMMessage msg) {
        // A null message returns false without touching the store.
        boolean result = false;
        if (msg != null) {
            msg.setReadState(1);
            result = saveMessage(msg);
        }
        return result;
    }

    /**
     * 保存单条消息
     *
     * @param message 消息
     * @return true如果插入成功
     */
    public static boolean saveMessage(DMMessage message) {
        if (message != null) {
            // account_id is set here, so each saved row belongs to the logged-in account; a save()
            // result above 0 counts as success.
            message.setAccountId(AccountManager.getAccount2().getUid());
            return message.save() > 0;
        } else {
            return false;
        }
    }

    /**
     * 获取指定用户和登陆用户的最新消息
     *
     * @param otherUid 对方uid
     * @return 最新的消息，不存在返回 null
     */
    static DMMessage getLatestMessage(String otherUid) {
        // Newest-first ordering makes executeSingle return the latest message in either direction,
        // or null when the pair has none.
        Select select = new Select(DMMessage.class);
        String expression = "account_id = ? AND (sender_id = ? OR receiver_id = ?)";
        select.where(expression, AccountManager.getAccount2().getUid(), otherUid, otherUid);
        select.orderBy("send_datetime DESC");
        return (DMMessage) select.executeSingle();
    }

    /**
     * 获取指定用户发送的最新消息
     *
     * @param senderId 发送者uid
     * @return 消息
     */
    static DMMessage getLatestFromSender(String senderId) {
        // Unlike getLatestMessage, this ignores messages the current account sent to senderId.
        Select select = new Select(DMMessage.class);
        String expression = "account_id = ? AND sender_id = ?";
        select.where(expression, AccountManager.getAccount2().getUid(), senderId);
        select.orderBy("send_datetime DESC");
        return (DMMessage) select.executeSingle();
    }

    /**
     * Same newest-first pick as getLatestFromSender, with the sender uid fixed to the literal
     * below.
     */
    static DMMessage getLatestSystemMessage() {
        Select select = new Select(DMMessage.class)
                .columnAnd("account_id", AccountManager.getAccount2().getUid())
                .columnAnd("sender_id", "100000000000000000")
                .orderBy("send_datetime DESC");
        return (DMMessage) select.executeSingle();
    }

    /**
     * 获取助手账号发来的最新消息
     *
     * @return 消息
     */
    static DMMessage getLatestNoticeMessage() {
        // Same pick as getLatestSystemMessage, for a different fixed sender uid.
        Select select = new Select(DMMessage.class)
                .columnAnd("account_id", AccountManager.getAccount2().getUid())
                .columnAnd("sender_id", "1001034678799904")
                .orderBy("send_datetime DESC");
        return (DMMessage) select.executeSingle();
    }

    /**
     * 根据对话对象UID删除Message
     */
    static void deleteConversation(String otherUid) {
        // Removes every message in either direction between this account and otherUid;
        // MessageSessionManager.deleteSession and clearSession both rely on it.
        String where = "account_id = ? AND (sender_id = ? OR receiver_id = ?)";
        new Delete(DMMessage.class).where(where, AccountManager.getAccount2().getUid(), otherUid, otherUid).execute();
    }

    /**
     * Returns the newest pageSize messages of the conversation, newest first, or null for an empty
     * uid. Each message's sender is set to the self user when its sender_id equals the self uid,
     * and otherwise to the user DMUserDao returns for otherUid.
     */
    public static List<DMMessage> getMessages(String otherUid, int pageSize) {
        if (TextUtils.isEmpty(otherUid)) {
            return null;
        }
        DMUser sender = DMUserDao.getUser(otherUid);
        DMUser receiver = DMUserDao.getOrCreateSelfUser();
        Select select = buildConversationQuery(otherUid).limit(pageSize);
        List<DMMessage> messages = select.execute();
        if (messages != null && messages.size() > 0) {
            for (DMMessage message : messages) {
                message.setSender(receiver.getUid().equals(message.getSenderId()) ? receiver : sender);
            }
        }

        return messages;
    }

    /**
     * 根据UID判断对方是否有消息
     *
     * @param otherUid 对话对象UID
     * @return true if message exists
     */
    public static boolean hasMessages(String otherUid) {
        // True only when otherUid has sent this account at least one message whose content type is
        // in the user-message list.
        Select select = buildUserMessageQuery(otherUid);
        LogUtil.d("em_pm query user message:" + select.toSql());
        return select.isExist();
    }

    public static boolean hasEarlyMessages(String otherUid, int messageTime) {
        Select select = buildUserMessageQuery(otherUid);
        // Adds a strict bound of send_datetime < messageTime to the query built by
        // buildUserMessageQuery.
        select.where("send_datetime < ?", Integer.valueOf(messageTime));
        LogUtil.d("em_pm get user early message:" + select.toSql());
        return select.isExist();
    }

    /**
     * Selects messages from otherUid to the current account whose content_type is in the list text
     * from DMMessage.createUserMessageTypeStr(). That text is concatenated straight into the SQL.
     */
    private static Select buildUserMessageQuery(String otherUid) {
        Select select = new Select(DMMessage.class);
        String accountId = AccountManager.getAccount2().getUid();
        String where = "account_id = ? AND sender_id = ? AND receiver_id = ? ";
        select.where(where, accountId, otherUid, accountId);
        select.where("content_type IN " + DMMessage.createUserMessageTypeStr());
        return select;
    }

    /**
     * Returns null for an empty uid, or when otherUid has no unread message to this account.
     * Otherwise it returns the whole conversation from the oldest unread message onward, newest
     * first, including the account's own replies sent after it.
     */
    public static List<DMMessage> getRecentMessages(String otherUid) {
        if (TextUtils.isEmpty(otherUid)) {
            return null;
        }
        DMMessage firstUnread = getFirstUnread(otherUid);
        if (firstUnread == null) {
            return null;
        }
        // For example, if the oldest unread message has time 1000, every message in either
        // direction with send_datetime >= 1000 is returned; the ">=" keeps the unread message
        // itself.
        int lastUnreadTime = firstUnread.getSendDateTime();
        return queryMessagesSince(otherUid, lastUnreadTime);
    }

    private static List<DMMessage> queryMessagesSince(String otherUid, int sendTime) {
        //第一条未读消息以后的所有消息
        DMUser sender = DMUserDao.getUser(otherUid);
        DMUser receiver = DMUserDao.getOrCreateSelfUser();

        Select select = new Select(DMMessage.class);
        String where = "account_id = ? AND (sender_id = ? OR receiver_id = ?) AND send_datetime >= ?";
        select.where(where, AccountManager.getAccount2().getUid(), otherUid, otherUid, Integer.valueOf(sendTime));
        select.orderBy("send_datetime DESC");
        List<DMMessage> messages = select.execute();
        if (messages != null && messages.size() > 0) {
            for (DMMessage message : messages) {
                message.setSender(receiver.getUid().equals(message.getSenderId()) ? receiver : sender);
            }
        }

        return messages;
    }

    /**
     * Ascending order makes executeSingle yield the oldest unread message from otherUid rather
     * than the newest.
     */
    private static DMMessage getFirstUnread(String otherUid) {
        Select select = new Select(DMMessage.class);
        String expression = "account_id = ? AND sender_id = ? AND read_state = 0";
        select.where(expression, AccountManager.getAccount2().getUid(), otherUid);
        select.orderBy("send_datetime ASC");
        return (DMMessage) select.executeSingle();
    }

    /**
     * getMessagesBefore and queryMessagesSince repeat this same filter with an added time bound.
     */
    private static Select buildConversationQuery(String otherUid) {
        Select select = new Select(DMMessage.class);
        String where = "account_id = ? AND (sender_id = ? OR receiver_id = ?)";
        select.where(where, AccountManager.getAccount2().getUid(), otherUid, otherUid);
        select.orderBy("send_datetime DESC");
        return select;
    }

    /**
     * Pages backwards: it returns up to pageSize messages strictly older than sendTime, newest
     * first. Passing the oldest send time loaded so far gives the next page, and "<" keeps that
     * message out of it.
     */
    public static List<DMMessage> getMessagesBefore(String otherUid, int sendTime, int pageSize) {
        DMUser sender = DMUserDao.getUser(otherUid);
        DMUser receiver = DMUserDao.getOrCreateSelfUser();
        Select select = new Select(DMMessage.class);
        String where = "account_id = ? AND (sender_id = ? OR receiver_id = ?) AND send_datetime < ?";

        select.where(where, AccountManager.getAccount2().getUid(), otherUid, otherUid, Integer.valueOf(sendTime))
                .orderBy("send_datetime DESC")
                .limit(pageSize);
        List<DMMessage> messages = select.execute();
        if (messages != null && messages.size() > 0) {
            for (DMMessage message : messages) {
                message.setSender(receiver.getUid().equals(message.getSenderId()) ? receiver : sender);
            }
        }

        return messages;
    }

    /**
     * Matches msg_id across all accounts, and sets the sender to the self user whatever the row's
     * sender_id is.
     */
    public static DMMessage getMessageById(long msgId) {
        DMUser receiver = DMUserDao.getOrCreateSelfUser();
        Select select = new Select(DMMessage.class);
        select.columnAnd("msg_id", msgId);
        DMMessage message = (DMMessage) select.executeSingle();
        if (message != null) {
            message.setSender(receiver);
        }
        return message;
    }

    /**
     * Same as getMessageById but keyed by local_send_time; if several rows share the time,
     * executeSingle returns one of them.
     */
    public static DMMessage getMessageByLocalTime(long time) {
        DMUser receiver = DMUserDao.getOrCreateSelfUser();
        Select selectLocalTime = new Select(DMMessage.class);
        selectLocalTime.columnAnd("local_send_time", time);
        DMMessage messageLocalTime = (DMMessage) selectLocalTime.executeSingle();
        if (messageLocalTime != null) {
            messageLocalTime.setSender(receiver);
        }
        return messageLocalTime;
    }

    /**
     * An empty uid gives 0 without a query; otherwise it counts messages from otherUid with
     * read_state 0.
     */
    public static int countUnread(String otherUid) {
        return TextUtils.isEmpty(otherUid) ? 0 :
                new Select(DMMessage.class).where(
                        "account_id = ? AND sender_id = ? AND read_state = 0",
                        AccountManager.getAccount2().getUid(),
                        otherUid
                ).count();
    }

    public static void updateSendState(long localSendTime, int sendState) {
        // Rows are found by local_send_time, the client-side key a message has before the server
        // assigns msg_id.
        Update update = new Update(DMMessage.class)
                .columnAnd("account_id", AccountManager.getAccount2().getUid())
                .where("local_send_time=?", Long.valueOf(localSendTime));
        update.addUpdateColumn("send_state", sendState);
        update.execute();
    }

    /**
     * Writes the server-side msg_id and send time, sets send_state 1 and other_read_state 1.
     * Exceptions from the update are caught here and not passed to the caller.
     */
    public static void markSent(long localSendTime, long msgId, int sendTime) {
        Update update = new Update(DMMessage.class)
                .columnAnd("account_id", AccountManager.getAccount2().getUid())
                .where("local_send_time=?", Long.valueOf(localSendTime));
        update.addUpdateColumn("msg_id", msgId);
        update.addUpdateColumn("send_datetime", sendTime);
        update.addUpdateColumn("send_state", 1);
        update.addUpdateColumn("other_read_state", 1);
        try {
            update.execute();
        } catch (Exception e) {
            e.printStackTrace();
            deleteByMsgId(localSendTime);
        }
    }

    /**
     * 客户端本地删除, 根据 localSendTime 和当前用户的ID删除. 会删除多条
     *
     * @param localSendTime 本地发送时间
     */
    public static void deleteByLocalTime(long localSendTime) {
        // Several rows can share a local_send_time, and all of them are removed.
        new Delete(DMMessage.class)
                .columnAnd("account_id", AccountManager.getAccount2().getUid())
                .columnAnd("local_send_time", localSendTime)
                .execute();
    }

    /**
     * 根据 msgId 和当前用户的ID删除, 一般就删除一条
     *
     * @param msgId 消息ID
     */
    public static void deleteByMsgId(long msgId) {
        new Delete(DMMessage.class)
                .columnAnd("account_id", AccountManager.getAccount2().getUid())
                .columnAnd("msg_id", msgId)
                .execute();
    }

    /**
     * The current account's own messages still in send state 0 (created, not yet sent), oldest
     * first.
     */
    public static List<DMMessage> getPendingMessages() {
        // Returns the current account's own rows with send_state 0, in the order they were created
        // locally (local_send_time ascending).
        String uid = AccountManager.getAccount2().getUid();
        return new Select(DMMessage.class)
                .where("account_id = ? AND sender_id = ? AND send_state = ?", uid, uid, 0)
                .orderBy("local_send_time ASC")
                .execute();
    }

    /**
     * 清除所有私信
     */
    public static void deleteAll() {
        try {
            // The raw statement empties dm_message for every account, not just the current one;
            // any Throwable is printed and swallowed.
            EmOrm.execRawSQL("dm.db", "DELETE FROM dm_message");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Moves every row in send_state 0 to -1 across all accounts, so getPendingMessages no longer
     * returns them.
     */
    static void resetSendingState() {
        Update update = new Update(DMMessage.class)
                .columnAnd("send_state", 0);
        update.addUpdateColumn("send_state", -1);
        update.execute();
    }

    /**
     * Like markSent, but it leaves send_datetime unchanged, returns the result of execute(), and
     * does not catch exceptions.
     */
    public static int updateSentState(long localSendTime, long newMsgId) {
        Update update = new Update(DMMessage.class);
        update.columnAnd("account_id", AccountManager.getAccount2().getUid());
        update.columnAnd("local_send_time", localSendTime);
        update.addUpdateColumn("msg_id", newMsgId);
        update.addUpdateColumn("send_state", 1);
        update.addUpdateColumn("other_read_state", 1);
        return update.execute();
    }

    /**
     * 把当前的所有群邀请变成同意状态.
     *
     * @param groupId 群ID
     */
    public static List<Long> markInviteHandled(int groupId) {
        // Loads every content_type 107 message of this account and parses its content as
        // GroupNotify JSON. Matching groupIds get setAgreed(true) and are serialized back, then
        // written with replace(). The msg ids of the changed messages are returned.
        Select select = new Select(DMMessage.class);
        select.columnAnd("account_id", AccountManager.getAccount2().getUid());
        select.columnAnd("content_type", 107);
        List<DMMessage> message = select.execute();
        List<Long> msgIds = new ArrayList<>();
        if (message != null && message.size() > 0) {
            for (DMMessage dmMessage : message) {
                try {
                    String content = dmMessage.getContent();
                    GroupNotify groupNotify = JsonUtil.fromJson(content, GroupNotify.class);
                    if (groupNotify.getGroupId() == groupId) {
                        groupNotify.setAgreed(true);
                        dmMessage.setContent(JsonUtil.toJson(groupNotify));
                        dmMessage.replace();

                        msgIds.add(dmMessage.getMsgID());
                    }
                } catch (Exception e) {
                    // A message that fails to parse or save is logged and skipped, so the
                    // remaining messages are still processed.
                    LogUtil.e("updateAllInviteMessageToHandled exception", e);
                }
            }
        }

        return msgIds;
    }
}
