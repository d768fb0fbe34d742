/*
 * Maps DMUser objects to and from rows of the dm_user table. The constructor sets the entry class
 * and table name, then builds fourteen column descriptions. save and replace write every field
 * through ContentValues, loading the database on first use, and loadFromCursor reads the fields
 * back from a query row. The INSERT strings and bindToStatement serve a prepared-statement path
 * whose placeholder order must match the bind indexes. Boolean fields go in as values and come
 * back by testing for a nonzero integer.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class DMUser$$TableAdapter extends BaseTableAdapter<DMUser> {

    /**
     * Both INSERT strings hard-code dm_user, so this name and those queries must change together.
     */
    private static final String TABLE_NAME = "dm_user";

    /**
     * Each constant is used both as a ContentValues key and as a cursor column name. The SQL
     * strings repeat these names literally, so renaming a constant means updating both queries.
     */
    private static final String UNREAD_NUM = "unread_num";

    private static final String UID = "uid";

    private static final String RELATION = "relation";

    private static final String NICKNAME = "nickname";

    private static final String LEVEL = "level";

    private static final String LAST_MSG_TIME = "last_msg_time";

    private static final String IS_REPLYED = "is_replyed";

    private static final String IS_READED = "is_readed";

    private static final String IS_IN_NEWS_LIST = "is_in_news_list";

    private static final String DISTANCE = "distance";

    private static final String AVATAR_URL = "avatar_url";

    private static final String AUTHENTICATED = "authenticated";

    private static final String ACCOUNT_TYPE = "account_type";

    private static final String ACCOUNT_ID = "account_id";

    public DMUser$$TableAdapter() {
        super();
        this.entryClass = DMUser.class;
        this.tableName = TABLE_NAME;
        // This is called after tableName and entryClass are assigned, so both fields hold their
        // values when the column list is built.
        initColumnInfoList();
    }

    /**
     * The list order follows the column order of the INSERT strings: unread_num comes first and
     * account_id comes last.
     */
    protected void initColumnInfoList() {
        this.columnInfoList = new ArrayList<>();
        TableColumnInfo unreadNumInfo = new TableColumnInfo(int.class, UNREAD_NUM, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(unreadNumInfo);
        // uid and account_id are the only two columns in this list that pass true as the sixth
        // argument; the rest pass false.
        TableColumnInfo uidInfo = new TableColumnInfo(String.class, UID, true, "", false, true, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(uidInfo);
        TableColumnInfo relationInfo = new TableColumnInfo(int.class, RELATION, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(relationInfo);
        TableColumnInfo nicknameInfo = new TableColumnInfo(String.class, NICKNAME, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(nicknameInfo);
        TableColumnInfo levelInfo = new TableColumnInfo(int.class, LEVEL, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(levelInfo);
        TableColumnInfo lastMsgTimeInfo = new TableColumnInfo(int.class, LAST_MSG_TIME, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(lastMsgTimeInfo);
        // is_replyed, is_readed and is_in_news_list are the three boolean.class columns. They are
        // stored as integers and read back by comparing with zero.
        TableColumnInfo isReplyedInfo = new TableColumnInfo(boolean.class, IS_REPLYED, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(isReplyedInfo);
        TableColumnInfo isReadedInfo = new TableColumnInfo(boolean.class, IS_READED, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(isReadedInfo);
        TableColumnInfo isInNewsListInfo = new TableColumnInfo(boolean.class, IS_IN_NEWS_LIST, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(isInNewsListInfo);
        // distance is the only double.class column; it is read with getDouble and bound with
        // bindDouble.
        TableColumnInfo distanceInfo = new TableColumnInfo(double.class, DISTANCE, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(distanceInfo);
        TableColumnInfo avatarUrlInfo = new TableColumnInfo(String.class, AVATAR_URL, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(avatarUrlInfo);
        TableColumnInfo authenticatedInfo = new TableColumnInfo(int.class, AUTHENTICATED, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(authenticatedInfo);
        TableColumnInfo accountTypeInfo = new TableColumnInfo(int.class, ACCOUNT_TYPE, true, "", false, false, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(accountTypeInfo);
        TableColumnInfo accountIdInfo = new TableColumnInfo(String.class, ACCOUNT_ID, true, "", false, true, false, false, "", new String[]{}, Integer.MIN_VALUE);
        columnInfoList.add(accountIdInfo);
    }

    /**
     * Inserts one row holding all fourteen fields and returns the result of database.insert.
     */
    public long save(DMUser entry) {
        ContentValues sqlSaveValues = new ContentValues();
        sqlSaveValues.put(UNREAD_NUM, entry.getUnreadNum());
        sqlSaveValues.put(UID, entry.getUid());
        sqlSaveValues.put(RELATION, entry.getRelation());
        sqlSaveValues.put(NICKNAME, entry.getNickname());
        sqlSaveValues.put(LEVEL, entry.getLevel());
        sqlSaveValues.put(LAST_MSG_TIME, entry.getLastMsgTime());
        // The three flags are put into ContentValues as boolean values, while bindToStatement
        // writes them as 1 or 0 explicitly.
        sqlSaveValues.put(IS_REPLYED, entry.isReplyed());
        sqlSaveValues.put(IS_READED, entry.isReaded());
        sqlSaveValues.put(IS_IN_NEWS_LIST, entry.isInNewsList());
        sqlSaveValues.put(DISTANCE, entry.getDistance());
        sqlSaveValues.put(AVATAR_URL, entry.getAvatarUrl());
        sqlSaveValues.put(AUTHENTICATED, entry.getAuthenticated());
        sqlSaveValues.put(ACCOUNT_TYPE, entry.getAccountType());
        sqlSaveValues.put(ACCOUNT_ID, entry.getAccountId());
        // The database is fetched lazily. The insert relies on loadDatabase() having set this
        // field.
        if (database == null) {
            loadDatabase();
        }
        return database.insert(tableName, null, sqlSaveValues);
    }

    /**
     * Uses the same values as save; the only difference is the call to database.replace instead of
     * insert.
     */
    public long replace(DMUser entry) {
        ContentValues sqlSaveValues = new ContentValues();
        sqlSaveValues.put(UNREAD_NUM, entry.getUnreadNum());
        sqlSaveValues.put(UID, entry.getUid());
        sqlSaveValues.put(RELATION, entry.getRelation());
        sqlSaveValues.put(NICKNAME, entry.getNickname());
        sqlSaveValues.put(LEVEL, entry.getLevel());
        sqlSaveValues.put(LAST_MSG_TIME, entry.getLastMsgTime());
        sqlSaveValues.put(IS_REPLYED, entry.isReplyed());
        sqlSaveValues.put(IS_READED, entry.isReaded());
        sqlSaveValues.put(IS_IN_NEWS_LIST, entry.isInNewsList());
        sqlSaveValues.put(DISTANCE, entry.getDistance());
        sqlSaveValues.put(AVATAR_URL, entry.getAvatarUrl());
        sqlSaveValues.put(AUTHENTICATED, entry.getAuthenticated());
        sqlSaveValues.put(ACCOUNT_TYPE, entry.getAccountType());
        sqlSaveValues.put(ACCOUNT_ID, entry.getAccountId());
        // database may still be null on the first write, and the replace call below needs it
        // loaded.
        if (database == null) {
            loadDatabase();
        }
        return database.replace(tableName, null, sqlSaveValues);
    }

    /**
     * Starts from new DMUser() and overwrites only the fields whose columns pass isColumnValid.
     * Any column the query did not select keeps the default from the constructor.
     */
    public DMUser loadFromCursor(Cursor cursor, Map<String, Integer> cacheColumnMap) {
        DMUser entry = new DMUser();
        // Every lookup passes the caller's cacheColumnMap to getColumnIndex together with the
        // column name.
        int unreadNumIndex = getColumnIndex(cursor, UNREAD_NUM, cacheColumnMap);
        if (isColumnValid(cursor, unreadNumIndex)) {
            entry.setUnreadNum(cursor.getInt(unreadNumIndex));
        }
        int uidIndex = getColumnIndex(cursor, UID, cacheColumnMap);
        if (isColumnValid(cursor, uidIndex)) {
            entry.setUid(cursor.getString(uidIndex));
        }
        int relationIndex = getColumnIndex(cursor, RELATION, cacheColumnMap);
        if (isColumnValid(cursor, relationIndex)) {
            entry.setRelation(cursor.getInt(relationIndex));
        }
        int nicknameIndex = getColumnIndex(cursor, NICKNAME, cacheColumnMap);
        if (isColumnValid(cursor, nicknameIndex)) {
            entry.setNickname(cursor.getString(nicknameIndex));
        }
        int levelIndex = getColumnIndex(cursor, LEVEL, cacheColumnMap);
        if (isColumnValid(cursor, levelIndex)) {
            entry.setLevel(cursor.getInt(levelIndex));
        }
        int lastMsgTimeIndex = getColumnIndex(cursor, LAST_MSG_TIME, cacheColumnMap);
        if (isColumnValid(cursor, lastMsgTimeIndex)) {
            // last_msg_time is read with getInt, in line with its int.class column description.
            entry.setLastMsgTime(cursor.getInt(lastMsgTimeIndex));
        }
        int isReplyedIndex = getColumnIndex(cursor, IS_REPLYED, cacheColumnMap);
        if (isColumnValid(cursor, isReplyedIndex)) {
            // Any nonzero integer counts as true: a stored 1 gives true, a stored 0 gives false,
            // and a stored 2 would also give true.
            entry.setReplyed(cursor.getInt(isReplyedIndex) != 0);
        }
        int isReadedIndex = getColumnIndex(cursor, IS_READED, cacheColumnMap);
        if (isColumnValid(cursor, isReadedIndex)) {
            entry.setReaded(cursor.getInt(isReadedIndex) != 0);
        }
        int isInNewsListIndex = getColumnIndex(cursor, IS_IN_NEWS_LIST, cacheColumnMap);
        if (isColumnValid(cursor, isInNewsListIndex)) {
            entry.setInNewsList(cursor.getInt(isInNewsListIndex) != 0);
        }
        int distanceIndex = getColumnIndex(cursor, DISTANCE, cacheColumnMap);
        if (isColumnValid(cursor, distanceIndex)) {
            // Reading distance with getDouble keeps its fractional part, so a stored 2.5 comes
            // back as 2.5.
            entry.setDistance(cursor.getDouble(distanceIndex));
        }
        int avatarUrlIndex = getColumnIndex(cursor, AVATAR_URL, cacheColumnMap);
        if (isColumnValid(cursor, avatarUrlIndex)) {
            entry.setAvatarUrl(cursor.getString(avatarUrlIndex));
        }
        int authenticatedIndex = getColumnIndex(cursor, AUTHENTICATED, cacheColumnMap);
        if (isColumnValid(cursor, authenticatedIndex)) {
            entry.setAuthenticated(cursor.getInt(authenticatedIndex));
        }
        int accountTypeIndex = getColumnIndex(cursor, ACCOUNT_TYPE, cacheColumnMap);
        if (isColumnValid(cursor, accountTypeIndex)) {
            entry.setAccountType(cursor.getInt(accountTypeIndex));
        }
        int accountIdIndex = getColumnIndex(cursor, ACCOUNT_ID, cacheColumnMap);
        if (isColumnValid(cursor, accountIdIndex)) {
            entry.setAccountId(cursor.getString(accountIdIndex));
        }
        return entry;
    }

    public String getSaveStatementQuery() {
        // There are fourteen placeholders in the same column order that bindToStatement uses, so
        // unread_num is bound at 1 and account_id at 14.
        return "INSERT INTO `dm_user`(`unread_num`,`uid`,`relation`,`nickname`,`level`,`last_msg_time`,`is_replyed`,`is_readed`,`is_in_news_list`,`distance`,`avatar_url`,`authenticated`,`account_type`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public String getReplaceStatementQuery() {
        // This shares its column list with the plain INSERT, which lets one bindToStatement serve
        // both queries.
        return "INSERT OR REPLACE INTO `dm_user`(`unread_num`,`uid`,`relation`,`nickname`,`level`,`last_msg_time`,`is_replyed`,`is_readed`,`is_in_news_list`,`distance`,`avatar_url`,`authenticated`,`account_type`,`account_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindToStatement(IStatement statement, DMUser entry) {
        // Clearing first ensures that a reused statement carries no values from the entry bound
        // before it.
        statement.clearBindings();
        statement.bindLong(1, entry.getUnreadNum());
        statement.bindStringOrNull(2, entry.getUid());
        statement.bindLong(3, entry.getRelation());
        statement.bindStringOrNull(4, entry.getNickname());
        statement.bindLong(5, entry.getLevel());
        statement.bindLong(6, entry.getLastMsgTime());
        // Booleans are bound as 1 for true and 0 for false, which the nonzero test in
        // loadFromCursor turns back into the same value.
        statement.bindLong(7, entry.isReplyed() ? 1 : 0);
        statement.bindLong(8, entry.isReaded() ? 1 : 0);
        statement.bindLong(9, entry.isInNewsList() ? 1 : 0);
        // bindDouble is used here because bindLong would drop the fraction; a distance of 2.5 is
        // stored as 2.5.
        statement.bindDouble(10, entry.getDistance());
        statement.bindStringOrNull(11, entry.getAvatarUrl());
        statement.bindLong(12, entry.getAuthenticated());
        statement.bindLong(13, entry.getAccountType());
        // String fields such as uid, nickname, avatar_url and account_id all go through
        // bindStringOrNull.
        statement.bindStringOrNull(14, entry.getAccountId());
    }
}
