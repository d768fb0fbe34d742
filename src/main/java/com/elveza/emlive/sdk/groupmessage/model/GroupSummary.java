/*
 * Describes one group as a row of group_table, keyed by groupId together with accountId. It holds
 * the name, avatar, owner uid, address, description, creation time string, unread count, last
 * message time and a status. GroupMessageSession reads it for a session list entry, and
 * GroupMessage.convertToNotificationMsg reads the name and owner uid for notifications. create
 * fills a new summary with the current account as owner, and callers set any other columns
 * themselves.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * 组会话摘要实体类，同时也是数据库表的模型
 */
@Table(name = GroupSummary.TABLE_NAME)
public class GroupSummary extends TableEntry {

    /**
     * These are the values stored in group_status. The column's default is 0, which equals
     * STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DISBANDED = 1;
    public static final int STATUS_REMOVE = 2;
    public static final int STATUS_LEAVE = 3;
    public static final String TABLE_NAME = "group_table";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_GROUP_NAME = "group_name";
    public static final String COLUMN_AVATAR_URL = "avatar_url";
    public static final String COLUMN_IS_IN_SESSION_LIST = "is_in_session_list";
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    public static final String COLUMN_UNREAD_NUM = "unread_num";
    public static final String COLUMN_LAST_MSG_TIME = "last_msg_time";
    public static final String COLUMN_MASTER_UID = "master_uid";
    public static final String COLUMN_ADDRESS = "group_address";
    public static final String COLUMN_DESC = "group_desc";
    public static final String COLUMN_CREATE_AT = "create_at";
    public static final String COLUMN_STATUS = "group_status";

    @Table.Column(name = COLUMN_GROUP_ID, isUnionKey = true)
    private int groupId;
    @Table.Column(name = COLUMN_GROUP_NAME)
    private String groupName;
    @Table.Column(name = COLUMN_AVATAR_URL)
    private String avatarUrl;
    /**
     * create sets this to true.
     */
    @Table.Column(name = COLUMN_IS_IN_SESSION_LIST)
    private boolean isInSessionList;
    @Table.Column(name = COLUMN_ACCOUNT_ID, isUnionKey = true)
    private String accountId;
    /**
     * GroupMessageSession.setRead resets it to 0 in memory and, through
     * GroupSummaryDao.clearUnread, in storage.
     */
    @Table.Column(name = COLUMN_UNREAD_NUM)
    private int unreadNum;
    /**
     * Held in seconds and returned as-is by GroupMessageSession.getTime. A value of 0 or less
     * makes that method fall back to createAt.
     */
    @Table.Column(name = COLUMN_LAST_MSG_TIME)
    private int lastMsgTime;
    @Table.Column(name = COLUMN_MASTER_UID)
    private String masterUid;
    @Table.Column(name = COLUMN_ADDRESS)
    private String address;
    @Table.Column(name = COLUMN_DESC)
    private String description;
    /**
     * Stored as a formatted date-time string, not a number. GroupMessageSession.getTime parses it
     * back with DateTimeUtil.parseDateTime, so that parse must accept what
     * DateTimeUtil.formatDateTime writes in create.
     */
    @Table.Column(name = COLUMN_CREATE_AT)
    private String createAt;
    @Table.Column(name = COLUMN_STATUS, defaultValue = "0")
    private int status;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isInSessionList() {
        return isInSessionList;
    }

    public void setInSessionList(boolean inSessionList) {
        isInSessionList = inSessionList;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(int lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getMasterUid() {
        return masterUid;
    }

    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int state) {
        this.status = state;
    }

    public static GroupSummary create(int groupId, String avatarUrl, String groupName,
                                      String address, String description,
                                      long createTime) {
        // createTime is in seconds and is multiplied by 1000 before formatting, so 5 becomes 5000
        // ms. accountId, unreadNum, lastMsgTime and status are not set and keep the Java defaults
        // null, 0, 0 and 0.
        GroupSummary summary = new GroupSummary();
        summary.setGroupId(groupId);
        summary.setGroupName(groupName);
        summary.setAvatarUrl(avatarUrl);
        summary.setMasterUid(AccountManager.getAccount2().getUid());
        summary.setDescription(description);
        summary.setAddress(address);
        summary.setInSessionList(true);
        summary.setCreateAt(DateTimeUtil.formatDateTime(createTime * 1000));
        return summary;
    }
}
