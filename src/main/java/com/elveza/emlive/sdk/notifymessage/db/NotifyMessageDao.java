package com.elveza.emlive.sdk.notifymessage.db;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.notifymessage.model.FanNotifyBody;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.emlive.sdk.notifymessage.model.UnreadNotifyMsg;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表数据库操作相关类
 */
public class NotifyMessageDao {

    /**
     * This order fixes the order of countUnreadByType results: fan, comment, gift, common.
     * TYPE_INTERRUPT is not counted.
     */
    public static final int[] TYPES = new int[]{
            NotifyMessage.TYPE_FAN,
            NotifyMessage.TYPE_COMMENT,
            NotifyMessage.TYPE_GIFT,
            NotifyMessage.TYPE_COMMON
    };

    /**
     * Returns false for null, otherwise true only when the ORM save reports a positive result.
     */
    public static boolean saveNotifyMessage(NotifyMessage msg) {
        if (msg == null) {
            return false;
        }
        return msg.save() > 0;
    }

    /**
     * Pages the current account's fan notifies older than lastTime, newest first. Pass the oldest
     * time of the previous page as lastTime. Because the bound is strict, other rows with exactly
     * that time are skipped.
     */
    public static List<NotifyMessage> queryFanNotifies(long lastTime, int limit) {
        String accountId = AccountManager.getUid();
        List<NotifyMessage> datas = new Select(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, NotifyMessage.TYPE_FAN)
                .where(NotifyMessage.COLUMN_TIME + " < ?", lastTime)
                .orderBy(NotifyMessage.COLUMN_TIME + " DESC")
                .limit(limit).execute();
        // Rows keep the fan fields only as JSON in notify_content, so each row is unpacked into
        // its non-column fields before it is returned.
        if (datas != null && datas.size() > 0) {
            for (NotifyMessage data : datas) {
                data.setFanNotifyFromContent();
            }
        }
        return datas;
    }

    /**
     * Same paging as queryFanNotifies, for comment rows.
     */
    public static List<NotifyMessage> queryCommentNotifies(long lastTime, int limit) {
        String accountId = AccountManager.getUid();
        List<NotifyMessage> datas = new Select(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, NotifyMessage.TYPE_COMMENT)
                .where(NotifyMessage.COLUMN_TIME + " < ?", lastTime)
                .orderBy(NotifyMessage.COLUMN_TIME + " DESC")
                .limit(limit).execute();
        if (datas != null && datas.size() > 0) {
            for (NotifyMessage data : datas) {
                data.setCommentNotifyFromContent();
            }
        }
        return datas;
    }

    /**
     * Same paging as queryFanNotifies, for gift rows.
     */
    public static List<NotifyMessage> queryGiftNotifies(long lastTime, int limit) {
        String accountId = AccountManager.getUid();
        List<NotifyMessage> datas = new Select(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, NotifyMessage.TYPE_GIFT)
                .where(NotifyMessage.COLUMN_TIME + " < ?", lastTime)
                .orderBy(NotifyMessage.COLUMN_TIME + " DESC")
                .limit(limit).execute();
        if (datas != null && datas.size() > 0) {
            for (NotifyMessage data : datas) {
                data.setGiftNotifyFromContent();
            }
        }
        return datas;
    }

    /**
     * Same paging as queryFanNotifies, for common rows.
     */
    public static List<NotifyMessage> queryCommonNotifies(long lastTime, int limit) {
        String accountId = AccountManager.getUid();
        List<NotifyMessage> datas = new Select(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, NotifyMessage.TYPE_COMMON)
                .where(NotifyMessage.COLUMN_TIME + " < ?", lastTime)
                .orderBy(NotifyMessage.COLUMN_TIME + " DESC")
                .limit(limit).execute();
        if (datas != null && datas.size() > 0) {
            for (NotifyMessage data : datas) {
                data.setCommonNotifyFromContent();
            }
        }
        return datas;
    }

    /**
     * Counts unread rows of every type for the current account, not just the four in TYPES.
     */
    public static int countUnread() {
        String accountId = AccountManager.getUid();
        return new Select(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_READ_STATE, NotifyMessage.STATE_UNREAD)
                .count();
    }

    /**
     * Returns one entry per TYPES element, in that order, including types with zero unread.
     */
    public static List<UnreadNotifyMsg> countUnreadByType() {
        //关注数,评论数,礼物数,通用数
        List<UnreadNotifyMsg> result = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            String accountId = AccountManager.getUid();
            int count = new Select(NotifyMessage.class)
                    .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                    .columnAnd(NotifyMessage.COLUMN_TYPE, TYPES[i])
                    .columnAnd(NotifyMessage.COLUMN_READ_STATE, NotifyMessage.STATE_UNREAD)
                    .count();
            result.add(new UnreadNotifyMsg(TYPES[i], count));
        }
        return result;
    }

    /**
     * Marks unread rows of one type up to and including time as read. Messages that arrive later
     * stay unread.
     */
    public static void markReadByType(int type, long time) {
        String accountId = AccountManager.getUid();
        Update update = new Update(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, type)
                .columnAnd(NotifyMessage.COLUMN_READ_STATE, NotifyMessage.STATE_UNREAD)
                .where(NotifyMessage.COLUMN_TIME + " <= ?", time);
        update.addUpdateColumn(NotifyMessage.COLUMN_READ_STATE, NotifyMessage.STATE_READ);
        update.execute();
    }

    /**
     * Replaces the whole JSON body of every fan row from uid with isfollow true. Any other content
     * in that column is lost.
     */
    public static void markFanFollowed(String uid) {
        String accountId = AccountManager.getUid();
        Update update = new Update(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, NotifyMessage.TYPE_FAN)
                .columnAnd(NotifyMessage.COLUMN_UID, uid);
        update.addUpdateColumn(NotifyMessage.COLUMN_NOTIFY_CONTENT, FanNotifyBody.createMessageContent(true));
        update.execute();
    }

    /**
     * Same as markFanFollowed, but writes isfollow false.
     */
    public static void markFanUnfollowed(String uid) {
        String accountId = AccountManager.getUid();
        Update update = new Update(NotifyMessage.class)
                .columnAnd(NotifyMessage.COLUMN_ACCOUNT_ID, accountId)
                .columnAnd(NotifyMessage.COLUMN_TYPE, NotifyMessage.TYPE_FAN)
                .columnAnd(NotifyMessage.COLUMN_UID, uid);
        update.addUpdateColumn(NotifyMessage.COLUMN_NOTIFY_CONTENT, FanNotifyBody.createMessageContent(false));
        update.execute();
    }

    /**
     * Deletes rows for all accounts, not only the current one. Failures are printed and swallowed.
     */
    public static void clearAllNotifies() {
        try {
            EmOrm.execRawSQL("dm.db", "DELETE FROM notify_message");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
