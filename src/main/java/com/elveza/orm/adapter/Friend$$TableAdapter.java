/*
 * Maps Friend objects to rows of the dm_friend table and back, for the ORM base adapter it
 * extends. There are two write paths. save and replace build ContentValues and call the inherited
 * database field directly. getSaveStatementQuery and getReplaceStatementQuery supply SQL whose six
 * placeholders bindToStatement fills in the same column order. loadFromCursor rebuilds a Friend by
 * finding each column by name, so it does not rely on that order, and the column list built at
 * construction describes the same six columns to the base class.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.directmessage.model.Friend;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class Friend$$TableAdapter extends BaseTableAdapter<Friend> {

  /**
   * These column-name constants serve as the ContentValues keys, the cursor lookup names and the
   * identifiers in the SQL strings, so changing one renames that column in every path of this
   * adapter at once.
   */
  private final static String ACCOUNT_ID = "account_id";

  private final static String AUTHENTICATED = "authenticated";

  private final static String AVATAR_URL = "avatar_url";

  private final static String LEVEL = "level";

  private final static String NICKNAME = "nickname";

  /**
   * TABLE_NAME is joined straight into the SQL strings, while save and replace use the inherited
   * tableName field that the constructor copies from it.
   */
  private final static String TABLE_NAME = "dm_friend";

  private final static String UID = "uid";

  public Friend$$TableAdapter() {
    entryClass = Friend.class;
    tableName = TABLE_NAME;
    // entryClass and tableName are assigned before the column list is built, and the list is
    // created here so it is in place as soon as the adapter is constructed.
    initColumnInfoList();
  }

  @Override
    protected void initColumnInfoList() {
    // A new list is assigned on every call, so calling this again replaces the six entries instead
    // of appending duplicates.
    this.columnInfoList = new ArrayList<>();
    TableColumnInfo uidColumnInfo;
    // The entries differ only in type and name, except that uid and account_id are the two passing
    // true as the sixth argument.
    uidColumnInfo = new TableColumnInfo(String.class,UID, true,"", false, true,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(uidColumnInfo);
    TableColumnInfo nicknameColumnInfo;
    nicknameColumnInfo = new TableColumnInfo(String.class,NICKNAME, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(nicknameColumnInfo);
    TableColumnInfo levelColumnInfo;
    levelColumnInfo = new TableColumnInfo(int.class,LEVEL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(levelColumnInfo);
    TableColumnInfo avatarUrlColumnInfo;
    avatarUrlColumnInfo = new TableColumnInfo(String.class,AVATAR_URL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(avatarUrlColumnInfo);
    TableColumnInfo authenticatedColumnInfo;
    authenticatedColumnInfo = new TableColumnInfo(int.class,AUTHENTICATED, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(authenticatedColumnInfo);
    TableColumnInfo accountIdColumnInfo;
    accountIdColumnInfo = new TableColumnInfo(String.class,ACCOUNT_ID, true,"", false, true,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(accountIdColumnInfo);
  }

  @Override
    public long save(Friend friend) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(UID, friend.getUid());
    contentValues.put(NICKNAME, friend.getNickname());
    contentValues.put(LEVEL, friend.getLevel());
    contentValues.put(AVATAR_URL, friend.getAvatarUrl());
    contentValues.put(AUTHENTICATED, friend.getAuthenticated());
    contentValues.put(ACCOUNT_ID, friend.getAccountId());
    // The insert below depends on loadDatabase() having set the database field when it was still
    // null.
    if(database == null) {
          loadDatabase();
        }
    // The id returned by the insert goes back to the caller unchanged.
    long insertId = database.insert(tableName, null, contentValues);
    return insertId;
  }

  @Override
    public long replace(Friend friend) {
    // Builds exactly the same six values as save; the only difference is the replace call at the
    // end.
    ContentValues contentValues = new ContentValues();
    contentValues.put(UID, friend.getUid());
    contentValues.put(NICKNAME, friend.getNickname());
    contentValues.put(LEVEL, friend.getLevel());
    contentValues.put(AVATAR_URL, friend.getAvatarUrl());
    contentValues.put(AUTHENTICATED, friend.getAuthenticated());
    contentValues.put(ACCOUNT_ID, friend.getAccountId());
    if(database == null) {
          loadDatabase();
        }
    long insertId = database.replace(tableName, null, contentValues);
    return insertId;
  }

  @Override
    public Friend loadFromCursor(Cursor cursor,Map<String, Integer> autoJoinedColumns) {
    // Starts from a default Friend. A column whose index isColumnValid rejects is skipped, so that
    // field keeps whatever the no-argument constructor gave it.
    Friend friend = new Friend();
    int columnIndex;
    columnIndex = getColumnIndex(cursor,UID,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) friend.setUid(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,NICKNAME,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) friend.setNickname(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,LEVEL,autoJoinedColumns);
    // level and authenticated are read with getInt, matching the int.class type declared for them
    // in initColumnInfoList.
    if(isColumnValid(cursor,columnIndex)) friend.setLevel(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,AVATAR_URL,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) friend.setAvatarUrl(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,AUTHENTICATED,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) friend.setAuthenticated(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,ACCOUNT_ID,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) friend.setAccountId(cursor.getString(columnIndex));
    return friend;
  }

  @Override
    public String getSaveStatementQuery() {
    // The column order here fixes the bind indices used in bindToStatement: uid is 1, nickname 2,
    // level 3, avatar_url 4, authenticated 5 and account_id 6. Each name is quoted in backticks.
    return "INSERT INTO "  + "`" + TABLE_NAME + "`" + "(" + "`" + UID + "`" + "," + "`" + NICKNAME + "`" + "," + "`" + LEVEL + "`" + "," + "`" + AVATAR_URL + "`" + "," + "`" + AUTHENTICATED + "`" + "," + "`" + ACCOUNT_ID + "`" +") VALUES (?,?,?,?,?,?)";
  }

  @Override
    public String getReplaceStatementQuery() {
    // The column list and placeholders are the same as in the save query and only the INSERT OR
    // REPLACE verb differs, so one bindToStatement serves both statements.
    return "INSERT OR REPLACE INTO "  + "`" + TABLE_NAME + "`" + "(" + "`" + UID + "`" + "," + "`" + NICKNAME + "`" + "," + "`" + LEVEL + "`" + "," + "`" + AVATAR_URL + "`" + "," + "`" + AUTHENTICATED + "`" + "," + "`" + ACCOUNT_ID + "`" +") VALUES (?,?,?,?,?,?)";
  }

  @Override
    public void bindToStatement(IStatement statement, Friend friend) {
    // Clearing first means a reused statement cannot carry a value from the previous Friend into
    // any slot.
    statement.clearBindings();
    statement.bindStringOrNull(1, friend.getUid());
    statement.bindStringOrNull(2, friend.getNickname());
    // The two numeric fields are bound with bindLong and the four text fields with
    // bindStringOrNull.
    statement.bindLong(3, friend.getLevel());
    statement.bindStringOrNull(4, friend.getAvatarUrl());
    statement.bindLong(5, friend.getAuthenticated());
    statement.bindStringOrNull(6, friend.getAccountId());
  }
}
