/*
 * Maps GroupMessage objects to and from rows of the group_message table through the
 * BaseTableAdapter contract. An instance initializer sets the entry class, the table name and
 * twelve column descriptors. save and replace copy the twelve model fields into ContentValues and
 * pass them to the inherited database, loading it first when it is still null. loadFromCursor
 * reads the fields back by column name. The two SQL strings and bindToStatement form a
 * prepared-statement path, and its placeholder order must match the column order of both the
 * descriptor list and the SQL exactly.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

/**
 * Final adapter whose table knowledge lives in the constants below and in the SQL text. The SQL
 * repeats each name literally instead of using the constants, so renaming a column means editing
 * both places.
 */
public final class GroupMessage$$TableAdapter extends BaseTableAdapter<GroupMessage> {
    /**
     * Stored into the inherited tableName field, which save and replace pass to the database; the
     * two SQL strings name the same table literally.
     */
    private static final String TABLE_NAME = "group_message";

    /**
     * Column keys shared by save, replace and loadFromCursor. Each must equal the matching
     * descriptor name in columnInfoList and the backtick-quoted name in both SQL strings.
     */
    private static final String SENDER_NAME = "sender_name";
    private static final String SENDER_ID = "sender_id";
    private static final String SEND_TIME = "send_time";
    private static final String SEND_STATE = "send_state";
    private static final String READ_STATE = "read_state";
    private static final String MSG_INDEX_ID = "msg_index_id";
    private static final String MSG_ID = "msg_id";
    private static final String LOCALE_TIME = "locale_time";
    private static final String GROUP_ID = "group_id";
    private static final String CONTENT_TYPE = "content_type";
    private static final String CONTENT = "content";
    private static final String ACCOUNT_ID = "account_id";


    {
        // Runs on every construction, after the BaseTableAdapter constructor, so entryClass,
        // tableName and the column list are set before any caller can reach the adapter.
        entryClass = GroupMessage.class;
        tableName = TABLE_NAME;
        initColumnInfoList();
    }

    @Override
    protected void initColumnInfoList() {
        // Builds a fresh list on each call, so calling it again replaces the descriptors instead
        // of appending duplicates.
        columnInfoList = new ArrayList<>();
        // Descriptors are added in the same order as the columns of the INSERT strings. The Java
        // type given first matches the cursor getter used in loadFromCursor: String goes with
        // getString, int with getInt and long with getLong.
        TableColumnInfo tableColumnInfo0 = new TableColumnInfo(String.class, "sender_name", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo0);

        TableColumnInfo tableColumnInfo1 = new TableColumnInfo(String.class, "sender_id", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo1);

        TableColumnInfo tableColumnInfo2 = new TableColumnInfo(int.class, "send_time", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo2);

        TableColumnInfo tableColumnInfo3 = new TableColumnInfo(int.class, "send_state", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo3);

        TableColumnInfo tableColumnInfo4 = new TableColumnInfo(int.class, "read_state", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo4);

        TableColumnInfo tableColumnInfo5 = new TableColumnInfo(long.class, "msg_index_id", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo5);

        // Unlike most descriptors here, msg_id passes true as the sixth argument; account_id is
        // the only other one that does.
        TableColumnInfo tableColumnInfo6 = new TableColumnInfo(long.class, "msg_id", true, "", false, true, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo6);

        TableColumnInfo tableColumnInfo7 = new TableColumnInfo(long.class, "locale_time", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo7);

        TableColumnInfo tableColumnInfo8 = new TableColumnInfo(int.class, "group_id", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo8);

        TableColumnInfo tableColumnInfo9 = new TableColumnInfo(int.class, "content_type", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo9);

        TableColumnInfo tableColumnInfo10 = new TableColumnInfo(String.class, "content", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo10);

        TableColumnInfo tableColumnInfo11 = new TableColumnInfo(String.class, "account_id", true, "", false, true, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo11);

    }
    
    /**
     * Inserts one row built from the model and returns whatever the database's insert call
     * returns. Each getter's value goes under its column constant, so a new field needs a put here
     * and in replace, plus matching changes in loadFromCursor, both SQL strings and
     * bindToStatement.
     */
    @Override
    public long save(GroupMessage model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SENDER_NAME, model.getSenderName());
        contentValues.put(SENDER_ID, model.getSenderId());
        contentValues.put(SEND_TIME, model.getSendDateTime());
        contentValues.put(SEND_STATE, model.getSendState());
        contentValues.put(READ_STATE, model.getReadState());
        contentValues.put(MSG_INDEX_ID, model.getMsgIndexId());
        contentValues.put(MSG_ID, model.getMsgId());
        contentValues.put(LOCALE_TIME, model.getLocalSendTime());
        contentValues.put(GROUP_ID, model.getGroupId());
        contentValues.put(CONTENT_TYPE, model.getContentType());
        contentValues.put(CONTENT, model.getContent());
        contentValues.put(ACCOUNT_ID, model.getAccountId());

        // loadDatabase() has to leave the database field set, because the insert below dereferences
        // it without a second check.
        if (database == null) {
            loadDatabase();
        }
        return database.insert(tableName, null, contentValues);
    }

    /**
     * Builds exactly the same ContentValues as save but calls the database's replace instead of
     * insert, so the two put lists must stay identical.
     */
    @Override
    public long replace(GroupMessage model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SENDER_NAME, model.getSenderName());
        contentValues.put(SENDER_ID, model.getSenderId());
        contentValues.put(SEND_TIME, model.getSendDateTime());
        contentValues.put(SEND_STATE, model.getSendState());
        contentValues.put(READ_STATE, model.getReadState());
        contentValues.put(MSG_INDEX_ID, model.getMsgIndexId());
        contentValues.put(MSG_ID, model.getMsgId());
        contentValues.put(LOCALE_TIME, model.getLocalSendTime());
        contentValues.put(GROUP_ID, model.getGroupId());
        contentValues.put(CONTENT_TYPE, model.getContentType());
        contentValues.put(CONTENT, model.getContent());
        contentValues.put(ACCOUNT_ID, model.getAccountId());

        if (database == null) {
            loadDatabase();
        }
        return database.replace(tableName, null, contentValues);
    }

    /**
     * Builds a GroupMessage from the row the cursor already points at; the method never moves the
     * cursor. Each index comes from getColumnIndex with the shared columnIndexMap. A setter runs
     * only when isColumnValid accepts that index, so a column absent from the query leaves its
     * field at whatever new GroupMessage() set.
     */
    @Override
    public GroupMessage loadFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap) {
        GroupMessage result = new GroupMessage();
        int sender_nameIndex = getColumnIndex(cursor, SENDER_NAME, columnIndexMap);
        if (isColumnValid(cursor, sender_nameIndex)) result.setSenderName(cursor.getString(sender_nameIndex));
        int sender_idIndex = getColumnIndex(cursor, SENDER_ID, columnIndexMap);
        if (isColumnValid(cursor, sender_idIndex)) result.setSenderId(cursor.getString(sender_idIndex));
        int send_timeIndex = getColumnIndex(cursor, SEND_TIME, columnIndexMap);
        // send_time has an int descriptor, so it is read with getInt, as group_id and content_type
        // are below.
        if (isColumnValid(cursor, send_timeIndex)) result.setSendDateTime(cursor.getInt(send_timeIndex));
        int send_stateIndex = getColumnIndex(cursor, SEND_STATE, columnIndexMap);
        if (isColumnValid(cursor, send_stateIndex)) result.setSendState(cursor.getInt(send_stateIndex));
        int read_stateIndex = getColumnIndex(cursor, READ_STATE, columnIndexMap);
        if (isColumnValid(cursor, read_stateIndex)) result.setReadState(cursor.getInt(read_stateIndex));
        int msg_index_idIndex = getColumnIndex(cursor, MSG_INDEX_ID, columnIndexMap);
        // msg_index_id, msg_id and locale_time have long descriptors and are read with getLong.
        if (isColumnValid(cursor, msg_index_idIndex)) result.setMsgIndexId(cursor.getLong(msg_index_idIndex));
        int msg_idIndex = getColumnIndex(cursor, MSG_ID, columnIndexMap);
        if (isColumnValid(cursor, msg_idIndex)) result.setMsgId(cursor.getLong(msg_idIndex));
        int locale_timeIndex = getColumnIndex(cursor, LOCALE_TIME, columnIndexMap);
        if (isColumnValid(cursor, locale_timeIndex)) result.setLocalSendTime(cursor.getLong(locale_timeIndex));
        int group_idIndex = getColumnIndex(cursor, GROUP_ID, columnIndexMap);
        if (isColumnValid(cursor, group_idIndex)) result.setGroupId(cursor.getInt(group_idIndex));
        int content_typeIndex = getColumnIndex(cursor, CONTENT_TYPE, columnIndexMap);
        if (isColumnValid(cursor, content_typeIndex)) result.setContentType(cursor.getInt(content_typeIndex));
        int contentIndex = getColumnIndex(cursor, CONTENT, columnIndexMap);
        if (isColumnValid(cursor, contentIndex)) result.setContent(cursor.getString(contentIndex));
        int account_idIndex = getColumnIndex(cursor, ACCOUNT_ID, columnIndexMap);
        if (isColumnValid(cursor, account_idIndex)) result.setAccountId(cursor.getString(account_idIndex));

        return result;
    }

    /**
     * SQL for the prepared insert path. Its column order fixes the placeholder positions that
     * bindToStatement uses: for example, the seventh ? is msg_id and is bound at index 7 from
     * getMsgId.
     */
    @Override
    public String getSaveStatementQuery() {
        return "INSERT INTO `group_message`(`sender_name`,`sender_id`,`send_time`,`send_state`,`read_state`,`msg_index_id`,`msg_id`,`locale_time`,`group_id`,`content_type`,`content`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Same column list under SQLite's INSERT OR REPLACE, which deletes a row that breaks a
     * uniqueness constraint before inserting. Because the placeholder order matches the plain
     * insert, one bindToStatement fits both statements.
     */
    @Override
    public String getReplaceStatementQuery() {
        return "INSERT OR REPLACE INTO `group_message`(`sender_name`,`sender_id`,`send_time`,`send_state`,`read_state`,`msg_index_id`,`msg_id`,`locale_time`,`group_id`,`content_type`,`content`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Fills the 1-based placeholders of either statement above from the model. clearBindings runs
     * first so that values left by a previous model cannot carry over when the statement is
     * reused.
     */
    @Override
    public void bindToStatement(final IStatement statement, final GroupMessage model) {
        statement.clearBindings();
        statement.bindStringOrNull(1, model.getSenderName());
        statement.bindStringOrNull(2, model.getSenderId());
        // Every numeric field goes through bindLong, which widens the int getters without loss.
        statement.bindLong(3, model.getSendDateTime());
        statement.bindLong(4, model.getSendState());
        statement.bindLong(5, model.getReadState());
        statement.bindLong(6, model.getMsgIndexId());
        statement.bindLong(7, model.getMsgId());
        statement.bindLong(8, model.getLocalSendTime());
        statement.bindLong(9, model.getGroupId());
        statement.bindLong(10, model.getContentType());
        statement.bindStringOrNull(11, model.getContent());
        statement.bindStringOrNull(12, model.getAccountId());

    }
}
