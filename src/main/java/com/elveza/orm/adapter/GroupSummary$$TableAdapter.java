/*
 * Maps GroupSummary objects to and from rows of the group_table table through the BaseTableAdapter
 * contract. Construction registers the entry class, the table name and twelve column descriptors.
 * save and replace copy the model fields into ContentValues for the inherited database, loading it
 * lazily, while loadFromCursor reads them back by column name. getSaveStatementQuery,
 * getReplaceStatementQuery and bindToStatement form a parallel prepared-statement path in which
 * descriptor order, SQL column order and placeholder order all line up. For is_in_session_list,
 * bindToStatement writes 1 or 0 and loadFromCursor turns any nonzero value into true.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

/**
 * The table is named group_table rather than after the class, and both SQL strings repeat that
 * name literally. Renaming the table therefore means changing TABLE_NAME and both query strings.
 */
public final class GroupSummary$$TableAdapter extends BaseTableAdapter<GroupSummary> {
    private static final String TABLE_NAME = "group_table";

    /**
     * Keys for ContentValues and cursor lookups. Each must equal the matching descriptor name and
     * the backtick-quoted name in the SQL.
     */
    private static final String UNREAD_NUM = "unread_num";
    private static final String MASTER_UID = "master_uid";
    private static final String LAST_MSG_TIME = "last_msg_time";
    private static final String IS_IN_SESSION_LIST = "is_in_session_list";
    private static final String GROUP_STATUS = "group_status";
    private static final String GROUP_NAME = "group_name";
    private static final String GROUP_ID = "group_id";
    private static final String GROUP_DESC = "group_desc";
    private static final String GROUP_ADDRESS = "group_address";
    private static final String CREATE_AT = "create_at";
    private static final String AVATAR_URL = "avatar_url";
    private static final String ACCOUNT_ID = "account_id";


    {
        // Instance initializer that runs after the base constructor on every new adapter, so
        // tableName and columnInfoList are set before save, replace or loadFromCursor can be
        // reached.
        entryClass = GroupSummary.class;
        tableName = TABLE_NAME;
        initColumnInfoList();
    }

    @Override
    protected void initColumnInfoList() {
        // Replaced as a whole on each call, so running it again never duplicates entries.
        columnInfoList = new ArrayList<>();
        // Descriptors follow the same order as the INSERT column list. The Java type given first
        // matches the getter in loadFromCursor, except that the boolean column is read through
        // getInt.
        TableColumnInfo tableColumnInfo0 = new TableColumnInfo(int.class, "unread_num", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo0);

        TableColumnInfo tableColumnInfo1 = new TableColumnInfo(String.class, "master_uid", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo1);

        TableColumnInfo tableColumnInfo2 = new TableColumnInfo(int.class, "last_msg_time", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo2);

        TableColumnInfo tableColumnInfo3 = new TableColumnInfo(boolean.class, "is_in_session_list", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo3);

        // group_status is the only descriptor here whose fourth argument is "0" rather than an
        // empty string.
        TableColumnInfo tableColumnInfo4 = new TableColumnInfo(int.class, "group_status", true, "0", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo4);

        TableColumnInfo tableColumnInfo5 = new TableColumnInfo(String.class, "group_name", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo5);

        // group_id and account_id are the two descriptors that pass true as the sixth argument.
        TableColumnInfo tableColumnInfo6 = new TableColumnInfo(int.class, "group_id", true, "", false, true, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo6);

        TableColumnInfo tableColumnInfo7 = new TableColumnInfo(String.class, "group_desc", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo7);

        TableColumnInfo tableColumnInfo8 = new TableColumnInfo(String.class, "group_address", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo8);

        TableColumnInfo tableColumnInfo9 = new TableColumnInfo(String.class, "create_at", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo9);

        TableColumnInfo tableColumnInfo10 = new TableColumnInfo(String.class, "avatar_url", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo10);

        TableColumnInfo tableColumnInfo11 = new TableColumnInfo(String.class, "account_id", true, "", false, true, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo11);

    }
    
    /**
     * Inserts one row and returns whatever the database's insert returns. The put list must stay
     * identical to the one in replace and cover the same columns as the SQL strings.
     */
    @Override
    public long save(GroupSummary model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(UNREAD_NUM, model.getUnreadNum());
        contentValues.put(MASTER_UID, model.getMasterUid());
        contentValues.put(LAST_MSG_TIME, model.getLastMsgTime());
        // Here the boolean goes into ContentValues as is, whereas bindToStatement converts it to 1
        // or 0 itself.
        contentValues.put(IS_IN_SESSION_LIST, model.isInSessionList());
        contentValues.put(GROUP_STATUS, model.getStatus());
        contentValues.put(GROUP_NAME, model.getGroupName());
        contentValues.put(GROUP_ID, model.getGroupId());
        contentValues.put(GROUP_DESC, model.getDescription());
        contentValues.put(GROUP_ADDRESS, model.getAddress());
        contentValues.put(CREATE_AT, model.getCreateAt());
        contentValues.put(AVATAR_URL, model.getAvatarUrl());
        contentValues.put(ACCOUNT_ID, model.getAccountId());

        // loadDatabase() must assign the database field, because the next line uses it with no
        // further check.
        if (database == null) {
            loadDatabase();
        }
        return database.insert(tableName, null, contentValues);
    }

    /**
     * Builds the same ContentValues as save but calls the database's replace instead of insert.
     */
    @Override
    public long replace(GroupSummary model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(UNREAD_NUM, model.getUnreadNum());
        contentValues.put(MASTER_UID, model.getMasterUid());
        contentValues.put(LAST_MSG_TIME, model.getLastMsgTime());
        contentValues.put(IS_IN_SESSION_LIST, model.isInSessionList());
        contentValues.put(GROUP_STATUS, model.getStatus());
        contentValues.put(GROUP_NAME, model.getGroupName());
        contentValues.put(GROUP_ID, model.getGroupId());
        contentValues.put(GROUP_DESC, model.getDescription());
        contentValues.put(GROUP_ADDRESS, model.getAddress());
        contentValues.put(CREATE_AT, model.getCreateAt());
        contentValues.put(AVATAR_URL, model.getAvatarUrl());
        contentValues.put(ACCOUNT_ID, model.getAccountId());

        if (database == null) {
            loadDatabase();
        }
        return database.replace(tableName, null, contentValues);
    }

    /**
     * Reads the cursor's current row into a new GroupSummary, passing columnIndexMap to every
     * getColumnIndex call. A column whose index isColumnValid rejects is skipped, so that field
     * keeps whatever new GroupSummary() gives it.
     */
    @Override
    public GroupSummary loadFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap) {
        GroupSummary result = new GroupSummary();
        int unread_numIndex = getColumnIndex(cursor, UNREAD_NUM, columnIndexMap);
        if (isColumnValid(cursor, unread_numIndex)) result.setUnreadNum(cursor.getInt(unread_numIndex));
        int master_uidIndex = getColumnIndex(cursor, MASTER_UID, columnIndexMap);
        if (isColumnValid(cursor, master_uidIndex)) result.setMasterUid(cursor.getString(master_uidIndex));
        int last_msg_timeIndex = getColumnIndex(cursor, LAST_MSG_TIME, columnIndexMap);
        // last_msg_time has an int descriptor, so it is read with getInt.
        if (isColumnValid(cursor, last_msg_timeIndex)) result.setLastMsgTime(cursor.getInt(last_msg_timeIndex));
        int is_in_session_listIndex = getColumnIndex(cursor, IS_IN_SESSION_LIST, columnIndexMap);
        // Any nonzero integer reads as true: a stored 1 gives true, 0 gives false, and a stored 2
        // would also give true.
        if (isColumnValid(cursor, is_in_session_listIndex)) result.setInSessionList(cursor.getInt(is_in_session_listIndex) != 0);
        int group_statusIndex = getColumnIndex(cursor, GROUP_STATUS, columnIndexMap);
        if (isColumnValid(cursor, group_statusIndex)) result.setStatus(cursor.getInt(group_statusIndex));
        int group_nameIndex = getColumnIndex(cursor, GROUP_NAME, columnIndexMap);
        if (isColumnValid(cursor, group_nameIndex)) result.setGroupName(cursor.getString(group_nameIndex));
        int group_idIndex = getColumnIndex(cursor, GROUP_ID, columnIndexMap);
        if (isColumnValid(cursor, group_idIndex)) result.setGroupId(cursor.getInt(group_idIndex));
        int group_descIndex = getColumnIndex(cursor, GROUP_DESC, columnIndexMap);
        if (isColumnValid(cursor, group_descIndex)) result.setDescription(cursor.getString(group_descIndex));
        int group_addressIndex = getColumnIndex(cursor, GROUP_ADDRESS, columnIndexMap);
        if (isColumnValid(cursor, group_addressIndex)) result.setAddress(cursor.getString(group_addressIndex));
        int create_atIndex = getColumnIndex(cursor, CREATE_AT, columnIndexMap);
        if (isColumnValid(cursor, create_atIndex)) result.setCreateAt(cursor.getString(create_atIndex));
        int avatar_urlIndex = getColumnIndex(cursor, AVATAR_URL, columnIndexMap);
        if (isColumnValid(cursor, avatar_urlIndex)) result.setAvatarUrl(cursor.getString(avatar_urlIndex));
        int account_idIndex = getColumnIndex(cursor, ACCOUNT_ID, columnIndexMap);
        if (isColumnValid(cursor, account_idIndex)) result.setAccountId(cursor.getString(account_idIndex));

        return result;
    }

    /**
     * Prepared insert text whose column order sets the placeholder positions. For example,
     * group_id is the seventh column and is bound at index 7 from getGroupId.
     */
    @Override
    public String getSaveStatementQuery() {
        return "INSERT INTO `group_table`(`unread_num`,`master_uid`,`last_msg_time`,`is_in_session_list`,`group_status`,`group_name`,`group_id`,`group_desc`,`group_address`,`create_at`,`avatar_url`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Same columns under INSERT OR REPLACE, which deletes a row that breaks a uniqueness
     * constraint before inserting the new one. Because the placeholder order is shared, one
     * bindToStatement serves both statements.
     */
    @Override
    public String getReplaceStatementQuery() {
        return "INSERT OR REPLACE INTO `group_table`(`unread_num`,`master_uid`,`last_msg_time`,`is_in_session_list`,`group_status`,`group_name`,`group_id`,`group_desc`,`group_address`,`create_at`,`avatar_url`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Rebinds all twelve 1-based placeholders from the model after clearBindings, so nothing from
     * an earlier model survives when the statement is reused.
     */
    @Override
    public void bindToStatement(final IStatement statement, final GroupSummary model) {
        statement.clearBindings();
        statement.bindLong(1, model.getUnreadNum());
        statement.bindStringOrNull(2, model.getMasterUid());
        statement.bindLong(3, model.getLastMsgTime());
        // The boolean is bound as a number: true becomes 1 and false 0, the form that the != 0
        // test in loadFromCursor expects.
        statement.bindLong(4, model.isInSessionList() ? 1 : 0);
        statement.bindLong(5, model.getStatus());
        statement.bindStringOrNull(6, model.getGroupName());
        statement.bindLong(7, model.getGroupId());
        statement.bindStringOrNull(8, model.getDescription());
        statement.bindStringOrNull(9, model.getAddress());
        statement.bindStringOrNull(10, model.getCreateAt());
        statement.bindStringOrNull(11, model.getAvatarUrl());
        statement.bindStringOrNull(12, model.getAccountId());

    }
}
