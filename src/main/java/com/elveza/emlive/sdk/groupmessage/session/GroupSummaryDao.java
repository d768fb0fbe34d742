package com.elveza.emlive.sdk.groupmessage.session;

import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.GroupMessageSettings;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;

import java.util.List;

/**
 * Per-group summary rows (name, avatar, unread count, session-list flag) for the current account.
 */
public final class GroupSummaryDao {
    /**
     * replace() overwrites any existing row for the same key instead of failing on conflict.
     */
    public static boolean save(GroupSummary groupSummary) {
        boolean operationDone = false;
        if (groupSummary != null) {
            groupSummary.setAccountId(AccountManager.getAccount2().getUid());
            if (groupSummary.replace() > 0) {
                operationDone = true;
            }
        }
        return operationDone;
    }

    public static GroupSummary getSummary(int groupId) {
        Select query = new Select(GroupSummary.class);
        query.columnAnd("account_id", AccountManager.getAccount2().getUid());
        query.columnAnd("group_id", groupId);
        return (GroupSummary) query.executeSingle();
    }

    public static int clearUnread(int groupId) {
        Update update = new Update(GroupSummary.class);
        update.columnAnd("account_id", AccountManager.getAccount2().getUid());
        update.columnAnd("group_id", groupId);
        update.addUpdateColumn("unread_num", 0);
        return update.execute();
    }

    public static int clearUnreadAndHide(int groupId) {
        Update update = new Update(GroupSummary.class);
        update.columnAnd("account_id", AccountManager.getAccount2().getUid());
        update.columnAnd("group_id", groupId);
        update.addUpdateColumn("unread_num", 0);
        update.addUpdateColumn("is_in_session_list", false);
        return update.execute();
    }

    public static List<GroupSummary> getAllSummaries() {
        Select select = new Select(GroupSummary.class);
        select.columnAnd("account_id", AccountManager.getAccount2().getUid());
        return select.execute();
    }

    /**
     * Only updates an existing summary. With no row, nothing is written; a network request goes
     * out instead.
     */
    public static void updateLastMsgTime(int groupId, int time) {
        GroupSummary summary = getSummary(groupId);
        if (summary != null) {
            Update update = new Update(GroupSummary.class).columnAnd("account_id", AccountManager.getAccount2().getUid()).columnAnd("group_id", groupId);
            update.addUpdateColumn("last_msg_time", time);
            update.execute();
            return;
        }
        LogUtil.d("em_gm group summary not exist, request info, groupId: " + groupId);
        ApiLocator.getGroupMessageApi().getGroupInfo(groupId, 0.0d, 0.0d);
    }

    /**
     * An existing row keeps its unread count and flags, and only the name, address, avatar and
     * description are refreshed. Otherwise a fresh row is built from groupInfo.
     */
    public static void saveGroupInfo(GroupInfo groupInfo) {
        GroupSummary summary = getSummary(groupInfo.getId());
        if (summary != null) {
            summary.setGroupName(groupInfo.getName());
            summary.setAddress(groupInfo.getAddress());
            summary.setAvatarUrl(groupInfo.getPicture());
            summary.setDescription(groupInfo.getDescription());
        } else {
            summary = groupInfo.convertToDO();
        }
        replaceSummary(summary);
    }

    public static void replaceSummary(GroupSummary summary) {
        if (summary != null) {
            summary.setAccountId(AccountManager.getAccount2().getUid());
            summary.replace();
        }
    }

    public static void updateGroupStatus(int groupId, int status) {
        Update update = new Update(GroupSummary.class);
        update.columnAnd("account_id", AccountManager.getAccount2().getUid());
        update.columnAnd("group_id", groupId);
        update.addUpdateColumn("group_status", status);
        update.execute();
    }

    public static void showInSessionList(int groupId) {
        Update update = new Update(GroupSummary.class);
        update.columnAnd("account_id", AccountManager.getAccount2().getUid());
        update.columnAnd("group_id", groupId);
        update.addUpdateColumn("is_in_session_list", 1);
        update.execute();
    }

    /**
     * Returns 0 when no user is logged in or the query fails. Groups with alerts turned off are
     * excluded from the sum.
     */
    public static int getTotalUnreadCount() {
        int unreadTotal = 0;
        String uid = AccountManager.getUid();
        if (!TextUtils.isEmpty(uid)) {
            Cursor cursor = null;
            String where = buildUnreadQuery(uid, GroupMessageSettings.getDisabledGroupIds());
            try {
                cursor = EmOrm.rawQuery("dm.db", where, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    unreadTotal = cursor.getInt(0);
                }
            } catch (Exception e) {
                LogUtil.e("gm", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return unreadTotal;
    }

    /**
     * Example: uid "123" and disabled [4, 7] give "select SUM(unread_num) FROM group_table WHERE
     * account_id =123 AND group_id NOT IN (4,7)". With no disabled groups the filter is left out.
     */
    private static String buildUnreadQuery(String uid, List<Integer> disabledGroupIds) {
        StringBuilder sb = new StringBuilder("select SUM(unread_num) FROM group_table WHERE account_id =" + uid);
        if (disabledGroupIds != null && disabledGroupIds.size() > 0) {
            sb.append(" AND ");
            sb.append(buildExcludeClause(disabledGroupIds));
        }
        return sb.toString();
    }

    /**
     * Called only with a non-empty list, so a trailing comma always exists to trim.
     */
    private static String buildExcludeClause(List<Integer> disabledGroupIds) {
        StringBuilder sb = new StringBuilder("group_id NOT IN (");
        for (Integer disabledGroupId : disabledGroupIds) {
            sb.append(disabledGroupId).append(",");
        }
        String clause = sb.toString();
        return clause.substring(0, clause.lastIndexOf(",")) + ")";
    }

    /**
     * Read-then-write: unread 3 plus count 2 stores 5. No summary row means no change, and a
     * negative count lowers the total.
     */
    public static void addUnreadCount(int groupId, int count) {
        Select select = new Select(GroupSummary.class);
        select.columnAnd("account_id", AccountManager.getAccount2().getUid());
        select.columnAnd("group_id", groupId);
        GroupSummary summary = (GroupSummary) select.executeSingle();
        if (summary != null) {
            Update update = new Update(GroupSummary.class);
            update.columnAnd("account_id", AccountManager.getAccount2().getUid());
            update.columnAnd("group_id", groupId);
            update.addUpdateColumn("unread_num", summary.getUnreadNum() + count);
            update.execute();
        }
    }

    /**
     * Wipes summaries for every account. Errors are only printed.
     */
    public static void clearAll() {
        try {
            EmOrm.execRawSQL("dm.db", "DELETE FROM group_table");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
