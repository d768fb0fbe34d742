/*
 * Maps DMMessage objects to and from rows of the dm_message table. The constructor records the
 * entry class and table name and builds the column descriptions. save and replace copy all eleven
 * fields into ContentValues and pass them to the database, loading it on first use. loadFromCursor
 * rebuilds an entry from a query row. The two SQL strings and bindToStatement form a
 * prepared-statement path, and on that path the column order in the SQL must match the bind
 * indexes.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class DMMessage$$TableAdapter extends BaseTableAdapter<DMMessage> {

    /**
     * The SQL strings below spell out dm_message literally, so changing this value also means
     * editing both queries.
     */
    private static final String TABLE_NAME = "dm_message";

    /**
     * These column names are the ContentValues keys and the cursor lookup names. The INSERT
     * strings repeat each name literally, so renaming one constant also requires the same change
     * in both queries.
     */
    private static final String SENDER_ID = "sender_id";

    private static final String SEND_STATE = "send_state";

    private static final String SEND_DATETIME = "send_datetime";

    private static final String RECEIVER_ID = "receiver_id";

    private static final String READ_STATE = "read_state";

    private static final String OTHER_READ_STATE = "other_read_state";

    private static final String MSG_ID = "msg_id";

    private static final String LOCAL_SEND_TIME = "local_send_time";

    private static final String CONTENT_TYPE = "content_type";

    private static final String CONTENT = "content";

    private static final String ACCOUNT_ID = "account_id";

    public DMMessage$$TableAdapter() {
        super();
        this.entryClass = DMMessage.class;
        this.tableName = TABLE_NAME;
        // This runs after entryClass and tableName are assigned, so both are already set when the
        // column list is built.
        initColumnInfoList();
    }

    /**
     * Builds one TableColumnInfo per column, in the same order as the columns in the INSERT
     * strings. Each entry gives the Java type, the column name and a fixed set of flags.
     */
    protected void initColumnInfoList() {
        this.columnInfoList = new ArrayList<>();
        TableColumnInfo senderIdInfo = new TableColumnInfo(String.class, SENDER_ID, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(senderIdInfo);
        // send_state is the only column here given "0" as its fourth argument; every other column
        // passes "".
        TableColumnInfo sendStateInfo = new TableColumnInfo(int.class, SEND_STATE, true, "0", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(sendStateInfo);
        // send_datetime is declared as int.class, matching the getInt read in loadFromCursor.
        // msg_id and local_send_time are long.class.
        TableColumnInfo sendDateTimeInfo = new TableColumnInfo(int.class, SEND_DATETIME, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(sendDateTimeInfo);
        TableColumnInfo receiverIdInfo = new TableColumnInfo(String.class, RECEIVER_ID, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(receiverIdInfo);
        TableColumnInfo readStateInfo = new TableColumnInfo(int.class, READ_STATE, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(readStateInfo);
        TableColumnInfo otherReadStateInfo = new TableColumnInfo(int.class, OTHER_READ_STATE, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(otherReadStateInfo);
        // msg_id and account_id are the only two columns here that pass true as the sixth
        // argument; all the others pass false.
        TableColumnInfo msgIDInfo = new TableColumnInfo(long.class, MSG_ID, true, "", false, true, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(msgIDInfo);
        TableColumnInfo localSendTimeInfo = new TableColumnInfo(long.class, LOCAL_SEND_TIME, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(localSendTimeInfo);
        TableColumnInfo contentTypeInfo = new TableColumnInfo(int.class, CONTENT_TYPE, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(contentTypeInfo);
        TableColumnInfo contentInfo = new TableColumnInfo(String.class, CONTENT, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(contentInfo);
        TableColumnInfo accountIdInfo = new TableColumnInfo(String.class, ACCOUNT_ID, true, "", false, true, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(accountIdInfo);
    }

    /**
     * Inserts one row built from every field of the entry and returns whatever database.insert
     * returns.
     */
    public long save(DMMessage entry) {
        ContentValues sqlSaveValues = new ContentValues();
        sqlSaveValues.put(SENDER_ID, entry.getSenderId());
        sqlSaveValues.put(SEND_STATE, entry.getSendState());
        sqlSaveValues.put(SEND_DATETIME, entry.getSendDateTime());
        sqlSaveValues.put(RECEIVER_ID, entry.getReceiverId());
        sqlSaveValues.put(READ_STATE, entry.getReadState());
        sqlSaveValues.put(OTHER_READ_STATE, entry.getOtherReadState());
        sqlSaveValues.put(MSG_ID, entry.getMsgID());
        sqlSaveValues.put(LOCAL_SEND_TIME, entry.getLocalSendTime());
        sqlSaveValues.put(CONTENT_TYPE, entry.getContentType());
        sqlSaveValues.put(CONTENT, entry.getContent());
        sqlSaveValues.put(ACCOUNT_ID, entry.getAccountId());
        // The database is fetched lazily. The insert below depends on loadDatabase() having set
        // this field.
        if (database == null) {
            loadDatabase();
        }
        return database.insert(tableName, null, sqlSaveValues);
    }

    /**
     * Builds exactly the same values as save; the only difference is that it calls
     * database.replace instead of insert.
     */
    public long replace(DMMessage entry) {
        ContentValues sqlSaveValues = new ContentValues();
        sqlSaveValues.put(SENDER_ID, entry.getSenderId());
        sqlSaveValues.put(SEND_STATE, entry.getSendState());
        sqlSaveValues.put(SEND_DATETIME, entry.getSendDateTime());
        sqlSaveValues.put(RECEIVER_ID, entry.getReceiverId());
        sqlSaveValues.put(READ_STATE, entry.getReadState());
        sqlSaveValues.put(OTHER_READ_STATE, entry.getOtherReadState());
        sqlSaveValues.put(MSG_ID, entry.getMsgID());
        sqlSaveValues.put(LOCAL_SEND_TIME, entry.getLocalSendTime());
        sqlSaveValues.put(CONTENT_TYPE, entry.getContentType());
        sqlSaveValues.put(CONTENT, entry.getContent());
        sqlSaveValues.put(ACCOUNT_ID, entry.getAccountId());
        // The same lazy load as in save; database must be set before the replace call below.
        if (database == null) {
            loadDatabase();
        }
        return database.replace(tableName, null, sqlSaveValues);
    }

    /**
     * Creates an empty DMMessage and fills only the fields whose columns the cursor actually has.
     */
    public DMMessage loadFromCursor(Cursor cursor, Map<String, Integer> cacheColumnMap) {
        DMMessage entry = new DMMessage();
        // Every column lookup passes the caller's cacheColumnMap to getColumnIndex.
        int senderIdIndex = getColumnIndex(cursor, SENDER_ID, cacheColumnMap);
        // The setter runs only when isColumnValid accepts the index. Otherwise the field keeps the
        // value it got from new DMMessage(), so a query that selects only some columns still
        // yields an entry.
        if (isColumnValid(cursor, senderIdIndex)) {
            entry.setSenderId(cursor.getString(senderIdIndex));
        }
        int sendStateIndex = getColumnIndex(cursor, SEND_STATE, cacheColumnMap);
        if (isColumnValid(cursor, sendStateIndex)) {
            entry.setSendState(cursor.getInt(sendStateIndex));
        }
        int sendDateTimeIndex = getColumnIndex(cursor, SEND_DATETIME, cacheColumnMap);
        if (isColumnValid(cursor, sendDateTimeIndex)) {
            // send_datetime is read with getInt, while msg_id and local_send_time use getLong.
            entry.setSendDateTime(cursor.getInt(sendDateTimeIndex));
        }
        int receiverIdIndex = getColumnIndex(cursor, RECEIVER_ID, cacheColumnMap);
        if (isColumnValid(cursor, receiverIdIndex)) {
            entry.setReceiverId(cursor.getString(receiverIdIndex));
        }
        int readStateIndex = getColumnIndex(cursor, READ_STATE, cacheColumnMap);
        if (isColumnValid(cursor, readStateIndex)) {
            entry.setReadState(cursor.getInt(readStateIndex));
        }
        int otherReadStateIndex = getColumnIndex(cursor, OTHER_READ_STATE, cacheColumnMap);
        if (isColumnValid(cursor, otherReadStateIndex)) {
            entry.setOtherReadState(cursor.getInt(otherReadStateIndex));
        }
        int msgIDIndex = getColumnIndex(cursor, MSG_ID, cacheColumnMap);
        if (isColumnValid(cursor, msgIDIndex)) {
            entry.setMsgID(cursor.getLong(msgIDIndex));
        }
        int localSendTimeIndex = getColumnIndex(cursor, LOCAL_SEND_TIME, cacheColumnMap);
        if (isColumnValid(cursor, localSendTimeIndex)) {
            entry.setLocalSendTime(cursor.getLong(localSendTimeIndex));
        }
        int contentTypeIndex = getColumnIndex(cursor, CONTENT_TYPE, cacheColumnMap);
        if (isColumnValid(cursor, contentTypeIndex)) {
            entry.setContentType(cursor.getInt(contentTypeIndex));
        }
        int contentIndex = getColumnIndex(cursor, CONTENT, cacheColumnMap);
        if (isColumnValid(cursor, contentIndex)) {
            entry.setContent(cursor.getString(contentIndex));
        }
        int accountIdIndex = getColumnIndex(cursor, ACCOUNT_ID, cacheColumnMap);
        if (isColumnValid(cursor, accountIdIndex)) {
            entry.setAccountId(cursor.getString(accountIdIndex));
        }
        return entry;
    }

    public String getSaveStatementQuery() {
        // There are eleven placeholders, and their column order is the order bindToStatement binds
        // in: sender_id is placeholder 1 and account_id is placeholder 11.
        return "INSERT INTO `dm_message`(`sender_id`,`send_state`,`send_datetime`,`receiver_id`,`read_state`,`other_read_state`,`msg_id`,`local_send_time`,`content_type`,`content`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    public String getReplaceStatementQuery() {
        // Same column list as the plain INSERT, so bindToStatement serves both queries.
        return "INSERT OR REPLACE INTO `dm_message`(`sender_id`,`send_state`,`send_datetime`,`receiver_id`,`read_state`,`other_read_state`,`msg_id`,`local_send_time`,`content_type`,`content`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindToStatement(IStatement statement, DMMessage entry) {
        // Clearing first ensures that a statement reused for another entry keeps no value from the
        // previous one.
        statement.clearBindings();
        // String fields go through bindStringOrNull; the int and long fields go through bindLong,
        // and the int values widen to long.
        statement.bindStringOrNull(1, entry.getSenderId());
        statement.bindLong(2, entry.getSendState());
        statement.bindLong(3, entry.getSendDateTime());
        statement.bindStringOrNull(4, entry.getReceiverId());
        statement.bindLong(5, entry.getReadState());
        statement.bindLong(6, entry.getOtherReadState());
        statement.bindLong(7, entry.getMsgID());
        statement.bindLong(8, entry.getLocalSendTime());
        statement.bindLong(9, entry.getContentType());
        statement.bindStringOrNull(10, entry.getContent());
        statement.bindStringOrNull(11, entry.getAccountId());
    }
}
