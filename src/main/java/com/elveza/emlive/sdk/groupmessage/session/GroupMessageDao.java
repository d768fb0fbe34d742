package com.elveza.emlive.sdk.groupmessage.session;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;

import java.util.List;

/**
 * Local store for group messages. Almost every query is scoped to the current account through
 * account_id.
 */
public final class GroupMessageDao {
    private static boolean isValidGroupId(int groupId) {
        return groupId > 0;
    }

    /**
     * The message and its sender must be non-null. Copies sender uid and nickname into columns and
     * marks the message unread (0). Returns null if the save fails.
     */
    public static GroupMessage prepareAndSave(GroupMessage message) {
        DMUser sender = message.getSender();
        message.setSenderId(sender.getUid());
        message.setSenderName(sender.getNickname());
        message.setReadState(0);
        return !save(message) ? null : message;
    }

    public static boolean save(GroupMessage message) {
        boolean operationDone = false;
        if (message != null) {
            // Stamps the current account so the account-scoped queries can find the row.
            message.setAccountId(AccountManager.getAccount2().getUid());
            if (message.save() > 0) {
                operationDone = true;
            }
        }
        return operationDone;
    }

    public static int deleteByGroupId(int groupId) {
        Delete delete = new Delete(GroupMessage.class);
        delete.columnAnd("account_id", AccountManager.getAccount2().getUid());
        delete.columnAnd("group_id", groupId);
        return delete.execute();
    }

    public static GroupMessage getLatestMessage(int groupId) {
        Select query = new Select(GroupMessage.class);
        query.columnAnd("account_id", AccountManager.getAccount2().getUid());
        query.columnAnd("group_id", groupId);
        // Only these content types count as a latest message. Other types are skipped even if
        // newer.
        query.andIn("content_type", 0, 1, 2, 3, 7, 9, 8, 10);
        query.orderBy("send_time DESC");
        return (GroupMessage) query.executeSingle();
    }

    /**
     * Returns null for group ids of 0 or below. Results come newest first, up to limit, with
     * senders attached.
     */
    public static List<GroupMessage> getRecentMessages(int groupId, int limit) {
        if (!isValidGroupId(groupId)) {
            return null;
        }
        Select query = new Select(GroupMessage.class);
        query.columnAnd("account_id", AccountManager.getAccount2().getUid());
        query.columnAnd("group_id", groupId);
        query.orderBy("send_time DESC");
        query.limit(limit);
        List<GroupMessage> messages = query.execute();
        attachSenders(messages);
        return messages;
    }

    /**
     * Counts unread rows sent by others, so your own messages never count as unread. Returns 0 for
     * invalid ids.
     */
    public static int getUnreadCount(int groupId) {
        int count = 0;
        if (isValidGroupId(groupId)) {
            Select select = new Select(GroupMessage.class);
            String selfUid = AccountManager.getAccount2().getUid();
            select.columnAnd("account_id", selfUid);
            select.columnAnd("group_id", groupId);
            select.columnAnd("read_state", 0);
            select.where("sender_id != ?", selfUid);
            LogUtil.d("em_gm execute:" + select.toSql());
            count = select.count();
        }
        return count;
    }

    public static List<GroupMessage> getUnreadMessages(int groupId) {
        if (!isValidGroupId(groupId)) {
            return null;
        }
        // Fetches everything from the oldest unread message onward, including read messages sent
        // after it.
        GroupMessage firstUnread = getFirstUnread(groupId);
        if (firstUnread == null) {
            return null;
        }
        return queryMessagesSince(groupId, firstUnread.getSendDateTime());
    }

    private static List<GroupMessage> queryMessagesSince(int groupId, int startTime) {
        Select query = new Select(GroupMessage.class);
        query.columnAnd("account_id", AccountManager.getAccount2().getUid());
        query.columnAnd("group_id", groupId);
        // The bound is inclusive, so the first unread message itself is returned.
        query.where("send_time >= ?", startTime);
        query.orderBy("send_time DESC");
        List<GroupMessage> messages = query.execute();
        attachSenders(messages);
        return messages;
    }

    /**
     * Reuses the self user for your own messages and looks up all other senders by id.
     */
    private static void attachSenders(List<GroupMessage> messages) {
        if (messages != null && messages.size() > 0) {
            DMUser selfUser = DMUserDao.getOrCreateSelfUser();
            for (GroupMessage message : messages) {
                String senderId = message.getSenderId();
                message.setSender(selfUser.getUid().equals(senderId) ? selfUser : DMUserDao.getUser(senderId));
            }
        }
    }

    private static GroupMessage getFirstUnread(int groupId) {
        Select select = new Select(GroupMessage.class);
        String selfUid = AccountManager.getAccount2().getUid();
        select.columnAnd("account_id", selfUid);
        select.columnAnd("group_id", groupId);
        select.columnAnd("read_state", 0);
        select.where("sender_id != ?", selfUid);
        select.orderBy("send_time ASC");
        return (GroupMessage) select.executeSingle();
    }

    /**
     * msgIds must not be empty. Matching is on msg_id alone, not account_id.
     */
    public static void markAsRead(List<Long> msgIds) {
        Update update = new Update(GroupMessage.class);
        update.addUpdateColumn("read_state", 1);
        update.where(buildMsgIdInClause(msgIds));
        update.execute();
    }

    /**
     * Example: ids [5, 9] give "msg_id IN (5,9)". The last comma is cut off. With no ids there is
     * no comma, and substring throws.
     */
    private static String buildMsgIdInClause(List<Long> msgIds) {
        StringBuilder sb = new StringBuilder("msg_id IN (");
        for (Long msgId : msgIds) {
            sb.append(msgId).append(",");
        }
        String clause = sb.toString();
        return clause.substring(0, clause.lastIndexOf(",")) + ")";
    }

    /**
     * The strict less-than keeps the previous page's boundary time out of the next page. Senders
     * are not attached here.
     */
    public static List<GroupMessage> getMessagesBefore(int groupId, int endTime, int pageSize) {
        Select select = new Select(GroupMessage.class);
        select.columnAnd("account_id", AccountManager.getAccount2().getUid());
        select.columnAnd("group_id", groupId);
        select.where("send_time < ?", endTime);
        select.orderBy("send_time DESC");
        select.limit(pageSize);
        return select.execute();
    }

    /**
     * Matches on locale_time only, not account, and always sets the sender to the local user.
     */
    public static GroupMessage getMessageByLocaleTime(long localTime) {
        GroupMessage message = (GroupMessage) new Select(GroupMessage.class).columnAnd("locale_time", localTime).executeSingle();
        if (message != null) {
            message.setSender(DMUserDao.getOrCreateSelfUser());
        }
        return message;
    }

    public static void updateSendState(long localTime, int newState) {
        Update update = new Update(GroupMessage.class).columnAnd("account_id", AccountManager.getAccount2().getUid()).columnAnd("locale_time", localTime);
        update.addUpdateColumn("send_state", newState);
        update.execute();
    }

    public static int updateContent(long messageId, String newContent) {
        Update update = new Update(GroupMessage.class);
        update.columnAnd("msg_id", messageId);
        update.addUpdateColumn("content", newContent);
        return update.execute();
    }

    public static boolean markRead(GroupMessage message) {
        boolean operationDone = false;
        if (message != null) {
            message.setReadState(1);
            operationDone = save(message);
        }
        return operationDone;
    }

    /**
     * Looks up the local row by locale_time and records the server msg_id, send time and
     * send_state 1.
     */
    public static void updateSent(long localTime, long msgId, int sendDateTime) {
        Update update = new Update(GroupMessage.class).columnAnd("account_id", AccountManager.getAccount2().getUid()).columnAnd("locale_time", localTime);
        update.addUpdateColumn("msg_id", msgId);
        update.addUpdateColumn("send_time", sendDateTime);
        update.addUpdateColumn("send_state", 1);
        try {
            update.execute();
        } catch (Exception e) {
            LogUtil.e(e);
            deleteByMsgId(localTime);
        }
    }

    public static void deleteByMsgId(long msgId) {
        new Delete(GroupMessage.class).columnAnd("account_id", AccountManager.getAccount2().getUid()).columnAnd("msg_id", msgId).execute();
    }

    public static void deleteByLocaleTime(long localTime) {
        new Delete(GroupMessage.class).columnAnd("account_id", AccountManager.getAccount2().getUid()).columnAnd("locale_time", localTime).execute();
    }

    /**
     * Drops rows for every account. Failures are only printed.
     */
    public static void clearAll() {
        try {
            EmOrm.execRawSQL("dm.db", "DELETE FROM group_message");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
