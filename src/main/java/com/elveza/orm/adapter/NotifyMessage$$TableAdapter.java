/*
 * Maps NotifyMessage objects to and from rows of the notify_message table. The constructor records
 * the entity class, the table name and eight column descriptors in fields the base adapter holds.
 * save and replace copy each getter into ContentValues and write them through the database field,
 * loading it first if it is still null, while loadFromCursor does the reverse and sets only fields
 * whose column the cursor has. The two SQL strings and bindToStatement form a second,
 * prepared-statement path, and bind positions 1 to 8 must follow the column order of those INSERT
 * lists.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

/**
 * Final subclass that fills the base class's entryClass, tableName and columnInfoList and uses its
 * database field; every method works on one NotifyMessage at a time.
 */
public final class NotifyMessage$$TableAdapter extends BaseTableAdapter<NotifyMessage> {

    public NotifyMessage$$TableAdapter() {
        entryClass = NotifyMessage.class;
        tableName = TABLE_NAME;
        // Runs last in the constructor, so the column descriptors exist as soon as the adapter is
        // built.
        initColumnInfoList();
    }

    @Override
    protected void initColumnInfoList() {

        // A new list on every call, so calling this twice still leaves eight descriptors, not
        // sixteen.
        columnInfoList = new ArrayList<>();

        // Arguments in order are Java type, column name, nullable, default value, primary key,
        // union key, autoincrement, index, index name, index groups and column order; here uid is
        // nullable with every key and index flag false and column order Integer.MIN_VALUE.
        TableColumnInfo uidColumnInfo = new TableColumnInfo(
                java.lang.String.class, UID, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(uidColumnInfo);

        TableColumnInfo typeColumnInfo = new TableColumnInfo(
                int.class, TYPE, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(typeColumnInfo);

        TableColumnInfo timeColumnInfo = new TableColumnInfo(
                long.class, TIME, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(timeColumnInfo);

        TableColumnInfo readStateColumnInfo = new TableColumnInfo(
                int.class, READ_STATE, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(readStateColumnInfo);

        TableColumnInfo notifyContentColumnInfo = new TableColumnInfo(
                java.lang.String.class, NOTIFY_CONTENT, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(notifyContentColumnInfo);

        TableColumnInfo nicknameColumnInfo = new TableColumnInfo(
                java.lang.String.class, NICKNAME, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(nicknameColumnInfo);

        // msg_id and account_id are the only two columns here with the sixth argument, the
        // union-key flag, set to true; no column has the primary-key flag set.
        TableColumnInfo msgIdColumnInfo = new TableColumnInfo(
                long.class, MSG_ID, true, "",
                false, true, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(msgIdColumnInfo);

        TableColumnInfo accountIdColumnInfo = new TableColumnInfo(
                java.lang.String.class, ACCOUNT_ID, true, "",
                false, true, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(accountIdColumnInfo);

    }

    /**
     * These names must match the backticked names in the two SQL strings below, because the
     * ContentValues path uses the constants while the prepared-statement path uses the literal
     * strings.
     */
    private static final String TABLE_NAME = "notify_message";

    private static final String UID = "uid";

    private static final String TYPE = "type";

    private static final String TIME = "time";

    private static final String READ_STATE = "read_state";

    private static final String NOTIFY_CONTENT = "notify_content";

    private static final String NICKNAME = "nickname";

    private static final String MSG_ID = "msg_id";

    private static final String ACCOUNT_ID = "account_id";

    @Override
    public long save(NotifyMessage entry) {
        ContentValues values = new ContentValues();

        // A null String from a getter such as getUid is stored as a NULL value for that key.
        values.put(UID, entry.getUid());

        values.put(TYPE, entry.getType());

        values.put(TIME, entry.getTime());

        values.put(READ_STATE, entry.getReadState());

        values.put(NOTIFY_CONTENT, entry.getNotifyContent());

        values.put(NICKNAME, entry.getNickname());

        values.put(MSG_ID, entry.getMsgId());

        values.put(ACCOUNT_ID, entry.getAccountId());

        // The insert below relies on loadDatabase() assigning the database field.
        if (database == null) loadDatabase();

        // The ContentValues are built the same way as in replace; only this final call differs.
        return database.insert(tableName, null, values);
    }

    @Override
    public long replace(NotifyMessage entry) {
        ContentValues values  = new ContentValues();

        values.put(UID, entry.getUid());

        values.put(TYPE, entry.getType());

        values.put(TIME, entry.getTime());

        values.put(READ_STATE, entry.getReadState());

        values.put(NOTIFY_CONTENT, entry.getNotifyContent());

        values.put(NICKNAME, entry.getNickname());

        values.put(MSG_ID, entry.getMsgId());

        values.put(ACCOUNT_ID, entry.getAccountId());

        if (database == null) loadDatabase();

        // Same values as save, sent through database.replace, the counterpart of the INSERT OR
        // REPLACE string returned by getReplaceStatementQuery.
        return database.replace(tableName, null, values);
    }

    @Override
    public NotifyMessage loadFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap) {
        // Each field keeps its NotifyMessage default unless its column is found and passes
        // isColumnValid, so a query that selects only some columns still returns an entry.
        NotifyMessage entry = new NotifyMessage();

         // The index comes from getColumnIndex with columnIndexMap, and the cursor getter matches
         // the declared type: getString for String columns, getInt for int and getLong for long.
         int uidIndex = getColumnIndex(cursor, UID, columnIndexMap); if (isColumnValid(cursor, uidIndex)) {  entry.setUid(cursor.getString(uidIndex)); } 

         int typeIndex = getColumnIndex(cursor, TYPE, columnIndexMap); if (isColumnValid(cursor, typeIndex)) {  entry.setType(cursor.getInt(typeIndex)); } 

         int timeIndex = getColumnIndex(cursor, TIME, columnIndexMap); if (isColumnValid(cursor, timeIndex)) {  entry.setTime(cursor.getLong(timeIndex)); } 

         int readStateIndex = getColumnIndex(cursor, READ_STATE, columnIndexMap); if (isColumnValid(cursor, readStateIndex)) {  entry.setReadState(cursor.getInt(readStateIndex)); } 

         int notifyContentIndex = getColumnIndex(cursor, NOTIFY_CONTENT, columnIndexMap); if (isColumnValid(cursor, notifyContentIndex)) {  entry.setNotifyContent(cursor.getString(notifyContentIndex)); } 

         int nicknameIndex = getColumnIndex(cursor, NICKNAME, columnIndexMap); if (isColumnValid(cursor, nicknameIndex)) {  entry.setNickname(cursor.getString(nicknameIndex)); } 

         int msgIdIndex = getColumnIndex(cursor, MSG_ID, columnIndexMap); if (isColumnValid(cursor, msgIdIndex)) {  entry.setMsgId(cursor.getLong(msgIdIndex)); } 

         int accountIdIndex = getColumnIndex(cursor, ACCOUNT_ID, columnIndexMap); if (isColumnValid(cursor, accountIdIndex)) {  entry.setAccountId(cursor.getString(accountIdIndex)); } 

        return entry;
    }

    @Override
    public String getSaveStatementQuery() {
        // Eight placeholders whose order matches bindToStatement's positions 1 to 8; reordering
        // one side without the other writes values into the wrong columns.
        return "INSERT INTO `notify_message`(`uid`,`type`,`time`,`read_state`,`notify_content`,`nickname`,`msg_id`,`account_id`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getReplaceStatementQuery() {
        // Same column list as the save query; INSERT OR REPLACE makes SQLite delete a conflicting
        // row and insert this one in its place.
        return "INSERT OR REPLACE INTO `notify_message`(`uid`,`type`,`time`,`read_state`,`notify_content`,`nickname`,`msg_id`,`account_id`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindToStatement(IStatement statement, NotifyMessage entry) {

        // Clearing first keeps values bound for a previous entry off a reused statement; bind
        // positions are 1-based.
        statement.clearBindings();

        // String fields, which may be null, go through bindStringOrNull; the int and long fields
        // go through bindLong.
        statement.bindStringOrNull(1, entry.getUid());

        statement.bindLong(2, entry.getType());

        statement.bindLong(3, entry.getTime());

        statement.bindLong(4, entry.getReadState());

        statement.bindStringOrNull(5, entry.getNotifyContent());

        statement.bindStringOrNull(6, entry.getNickname());

        // msg_id sits at position 7, its place in both query strings.
        statement.bindLong(7, entry.getMsgId());

        statement.bindStringOrNull(8, entry.getAccountId());

    }
}
