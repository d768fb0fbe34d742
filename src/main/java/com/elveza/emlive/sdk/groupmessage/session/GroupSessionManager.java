package com.elveza.emlive.sdk.groupmessage.session;

import android.support.annotation.WorkerThread;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.directmessage.store.MessageSessionManager;
import com.elveza.emlive.sdk.groupmessage.GroupFlagState;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessageSession;
import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 群消息会话管理
 */
public final class GroupSessionManager {

    /**
     * 删除群会话
     */
    public static void removeGroupSession(int groupId) {
        // Messages are deleted before the summary is cleared and hidden, so the group's unread
        // count and list entry are both reset along with its history.
        GroupMessageDao.deleteByGroupId(groupId);
        GroupSummaryDao.clearUnreadAndHide(groupId);
    }

    /**
     * 获取所有会话列表 包括单聊会话和群聊会话
     */
    @WorkerThread
    public static List<IMessageSession> getAllSessions() {
        List<IMessageSession> result = new ArrayList<>();

        // 单聊
        List<IMessageSession> sessions1 = MessageSessionManager.getAllSessions();
        // The size check only skips an empty addAll. A null list would throw here, so
        // MessageSessionManager.getAllSessions must return a list.
        if (sessions1.size() > 0) {
            result.addAll(sessions1);
        }

        // 群聊
        List<IMessageSession> sessions2 = loadGroupSessions();
        if (sessions2.size() > 0) {
            result.addAll(sessions2);
        }

        // 排序
        MessageSessionManager.sortSessions(result);

        return result;
    }

    /**
     * 获取群聊会话列表
     */
    private static List<IMessageSession> loadGroupSessions() {
        List<IMessageSession> result = new ArrayList<>();
        IDatabase db = EmOrm.getDatabase("dm.db");
        // All reads run in one transaction on dm.db, so the summaries and each group's latest
        // message come from the same database state.
        db.beginTransaction();
        try {
            List<GroupSummary> summaries = GroupSummaryDao.getAllSummaries();
            if (summaries == null || summaries.size() == 0) {
                // This return skips setTransactionSuccessful. The finally block still ends the
                // transaction, and only reads were made.
                return result;
            }

            for (GroupSummary summary : summaries) {
                GroupMessage lastMessage = GroupMessageDao.getLatestMessage(summary.getGroupId());
                // A group with no messages is listed only when its summary is flagged to stay in
                // the session list.
                if (lastMessage != null) {
                    result.add(new GroupMessageSession(summary, lastMessage));
                } else if (summary.isInSessionList()) { // 没有消息, 但仍需显示在会话列表中
                    result.add(new GroupMessageSession(summary, null));
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure is swallowed. The caller gets the sessions added before it, never null.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * 通知未读消息数更新
     */
    public static void notifyUnreadChanged() {
        // The count queries three DAOs, so it runs on a new thread rather than the caller's.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                int totalUnread = getTotalUnreadCount();
                // The flag is true only when the sum is above zero, e.g. 2 + 0 + 3 gives (true,
                // 5).
                EventBus.getDefault().post(new GroupFlagState(totalUnread > 0, totalUnread));
            }
        });
    }

    /**
     * 获取所有未读数量
     *
     * @return int
     */
    @WorkerThread
    private static int getTotalUnreadCount() {
        int dmUnread = DMUserDao.getUnreadTotal();
        int groupUnread = GroupSummaryDao.getTotalUnreadCount();
        int infoUnread = NotifyMessageDao.countUnread();
        return dmUnread + groupUnread + infoUnread;
    }

    /**
     * 更新会话最后收到消息的时间
     */
    public static void updateLastMessage(int groupId) {
        // Only the single most recent message is fetched. A group with no messages keeps its
        // stored last-message time.
        List<GroupMessage> messageList = GroupMessageDao.getRecentMessages(groupId, 1);
        if (messageList != null && messageList.size() > 0) {
            GroupSummaryDao.updateLastMsgTime(groupId, messageList.get(0).getSendDateTime());
        }
    }
}
