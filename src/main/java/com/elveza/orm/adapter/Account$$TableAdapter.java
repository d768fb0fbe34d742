/*
 * Maps Account objects to rows of the account table and back, with one String constant per column
 * name shared by every method. The constructor fixes the entry class and table name, then builds
 * the column description list that the base class walks in getColumnIndexMap. Rows are written
 * either by save or replace, which fill a ContentValues and call the database directly, or by the
 * base class's saveByStatement and replaceByStatement, which compile the two SQL strings below
 * once and fill them through bindToStatement. loadFromCursor reads a row back, optionally using
 * offsets computed ahead of time by getColumnIndexMap.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class Account$$TableAdapter extends BaseTableAdapter<Account> {
  /**
   * Handed to the base class as tableName and used by save and replace; the two SQL strings below
   * spell the name out literally, so renaming the table means changing them too.
   */
  private static final String TABLE_NAME = "account";

  /**
   * Each column constant is used as the ContentValues key, the cursor lookup name and the
   * TableColumnInfo name, and must match the same identifier in both INSERT strings.
   */
  private static final String ISLOGIN = "isLogin";

  private static final String UTOKEN = "UToken";

  private static final String UPROVINCE = "UProvince";

  private static final String UMOBPHONE = "UMobphone";

  private static final String UMOBPHONEACTED = "UMobPhoneActed";

  private static final String UINTRODUCE = "UIntroduce";

  private static final String UID = "UID";

  private static final String UGENDER = "UGender";

  private static final String UCITY = "UCity";

  private static final String UAGE = "UAge";

  private static final String SID = "SID";

  private static final String EMREGISTERTIME = "EMRegisterTime";

  private static final String DISPLAYNAME = "DisplayName";

  private static final String CTOKEN = "CToken";

  private static final String AVATARURL = "AvatarURL";

  /**
   * Sets the fields the base class reads: tableName is used by save and replace, and
   * columnInfoList, built by initColumnInfoList, is the list getColumnIndexMap iterates.
   */
  public Account$$TableAdapter() {
    this.entryClass = Account.class;
    this.tableName = TABLE_NAME;
    initColumnInfoList();
  }

  @Override
  protected void initColumnInfoList() {
    // A fresh list is made on each call, so calling it again replaces the descriptions rather than
    // duplicating them. The order here matches the column order of both INSERT strings. Every
    // column gets the same arguments except its Java type and UID, the only one whose fifth
    // argument is true.
    this.columnInfoList = new ArrayList<>();
    // Declared as boolean.class: bindToStatement binds it as 1 or 0, and loadFromCursor reads it
    // back as an integer where any nonzero value means true.
    TableColumnInfo isLogin_column = new TableColumnInfo(boolean.class, ISLOGIN, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(isLogin_column);
    TableColumnInfo uToken_column = new TableColumnInfo(String.class, UTOKEN, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uToken_column);
    TableColumnInfo uProvince_column = new TableColumnInfo(String.class, UPROVINCE, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uProvince_column);
    TableColumnInfo uMobphone_column = new TableColumnInfo(String.class, UMOBPHONE, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uMobphone_column);
    // UMobPhoneActed and UGender are the only int columns and are bound with bindLong; apart from
    // isLogin, every other column is a String.
    TableColumnInfo uMobPhoneActed_column = new TableColumnInfo(int.class, UMOBPHONEACTED, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uMobPhoneActed_column);
    TableColumnInfo uIntroduce_column = new TableColumnInfo(String.class, UINTRODUCE, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uIntroduce_column);
    TableColumnInfo uID_column = new TableColumnInfo(String.class, UID, true, "", true, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uID_column);
    TableColumnInfo uGender_column = new TableColumnInfo(int.class, UGENDER, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uGender_column);
    TableColumnInfo uCity_column = new TableColumnInfo(String.class, UCITY, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uCity_column);
    // Age is declared as a String column, so it is stored and read back as text, not as a number.
    TableColumnInfo uAge_column = new TableColumnInfo(String.class, UAGE, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(uAge_column);
    TableColumnInfo sID_column = new TableColumnInfo(String.class, SID, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(sID_column);
    TableColumnInfo eMRegisterTime_column = new TableColumnInfo(String.class, EMREGISTERTIME, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(eMRegisterTime_column);
    TableColumnInfo displayName_column = new TableColumnInfo(String.class, DISPLAYNAME, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(displayName_column);
    TableColumnInfo cToken_column = new TableColumnInfo(String.class, CTOKEN, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(cToken_column);
    TableColumnInfo avatarURL_column = new TableColumnInfo(String.class, AVATARURL, true, "", false, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(avatarURL_column);
  }

  @Override
  public long save(Account object) {
    // All 15 columns are put, including UID; a null String returned by a getter is stored in the
    // row as SQL NULL.
    ContentValues values = new ContentValues();
    values.put(ISLOGIN, object.isLogin());
    values.put(UTOKEN, object.getUtoken());
    values.put(UPROVINCE, object.getProvince());
    values.put(UMOBPHONE, object.getPhone());
    values.put(UMOBPHONEACTED, object.getPhoneActed());
    values.put(UINTRODUCE, object.getIntroduce());
    values.put(UID, object.getUid());
    values.put(UGENDER, object.getGender());
    values.put(UCITY, object.getCity());
    values.put(UAGE, object.getAge());
    values.put(SID, object.getSid());
    values.put(EMREGISTERTIME, object.getRegisterTime());
    values.put(DISPLAYNAME, object.getDisplayName());
    values.put(CTOKEN, object.getCtoken());
    values.put(AVATARURL, object.getAvatarURL());
    // The database is looked up on first use. If loadDatabase() leaves it null, the insert below
    // throws.
    if (database == null) {
      loadDatabase();
    }
    return database.insert(tableName, null, values);
  }

  @Override
  public long replace(Account object) {
    // Builds exactly the same values as save; only the final call differs, database.replace
    // instead of insert. The two put lists must stay in step with each other and with
    // bindToStatement.
    ContentValues values = new ContentValues();
    values.put(ISLOGIN, object.isLogin());
    values.put(UTOKEN, object.getUtoken());
    values.put(UPROVINCE, object.getProvince());
    values.put(UMOBPHONE, object.getPhone());
    values.put(UMOBPHONEACTED, object.getPhoneActed());
    values.put(UINTRODUCE, object.getIntroduce());
    values.put(UID, object.getUid());
    values.put(UGENDER, object.getGender());
    values.put(UCITY, object.getCity());
    values.put(UAGE, object.getAge());
    values.put(SID, object.getSid());
    values.put(EMREGISTERTIME, object.getRegisterTime());
    values.put(DISPLAYNAME, object.getDisplayName());
    values.put(CTOKEN, object.getCtoken());
    values.put(AVATARURL, object.getAvatarURL());
    if (database == null) {
      loadDatabase();
    }
    return database.replace(tableName, null, values);
  }

  @Override
  public Account loadFromCursor(Cursor cursor, Map<String, Integer> columnOffsets) {
    // Starts from a new Account and sets only the fields whose column is present in the cursor and
    // not NULL; every other field keeps whatever new Account() gives it. Indices come from
    // columnOffsets when it holds the name, otherwise from a lookup by name, so a caller reading
    // many rows can compute getColumnIndexMap once and pass it each time.
    Account object = new Account();
    int isLoginIndex = getColumnIndex(cursor, ISLOGIN, columnOffsets);
    if (isColumnValid(cursor, isLoginIndex)) {
      // SQLite has no boolean type: 0 gives false, and any other integer, such as 1 or 2, gives
      // true.
      object.setLogin(cursor.getInt(isLoginIndex) != 0);
    }
    int uTokenIndex = getColumnIndex(cursor, UTOKEN, columnOffsets);
    if (isColumnValid(cursor, uTokenIndex)) {
      object.setUtoken(cursor.getString(uTokenIndex));
    }
    int uProvinceIndex = getColumnIndex(cursor, UPROVINCE, columnOffsets);
    if (isColumnValid(cursor, uProvinceIndex)) {
      object.setProvince(cursor.getString(uProvinceIndex));
    }
    int uMobphoneIndex = getColumnIndex(cursor, UMOBPHONE, columnOffsets);
    if (isColumnValid(cursor, uMobphoneIndex)) {
      object.setPhone(cursor.getString(uMobphoneIndex));
    }
    int uMobPhoneActedIndex = getColumnIndex(cursor, UMOBPHONEACTED, columnOffsets);
    if (isColumnValid(cursor, uMobPhoneActedIndex)) {
      object.setPhoneActed(cursor.getInt(uMobPhoneActedIndex));
    }
    int uIntroduceIndex = getColumnIndex(cursor, UINTRODUCE, columnOffsets);
    if (isColumnValid(cursor, uIntroduceIndex)) {
      object.setIntroduce(cursor.getString(uIntroduceIndex));
    }
    int uIDIndex = getColumnIndex(cursor, UID, columnOffsets);
    if (isColumnValid(cursor, uIDIndex)) {
      object.setUid(cursor.getString(uIDIndex));
    }
    int uGenderIndex = getColumnIndex(cursor, UGENDER, columnOffsets);
    if (isColumnValid(cursor, uGenderIndex)) {
      object.setGender(cursor.getInt(uGenderIndex));
    }
    int uCityIndex = getColumnIndex(cursor, UCITY, columnOffsets);
    if (isColumnValid(cursor, uCityIndex)) {
      object.setCity(cursor.getString(uCityIndex));
    }
    int uAgeIndex = getColumnIndex(cursor, UAGE, columnOffsets);
    if (isColumnValid(cursor, uAgeIndex)) {
      object.setAge(cursor.getString(uAgeIndex));
    }
    int sIDIndex = getColumnIndex(cursor, SID, columnOffsets);
    if (isColumnValid(cursor, sIDIndex)) {
      object.setSid(cursor.getString(sIDIndex));
    }
    int eMRegisterTimeIndex = getColumnIndex(cursor, EMREGISTERTIME, columnOffsets);
    if (isColumnValid(cursor, eMRegisterTimeIndex)) {
      object.setRegisterTime(cursor.getString(eMRegisterTimeIndex));
    }
    int displayNameIndex = getColumnIndex(cursor, DISPLAYNAME, columnOffsets);
    if (isColumnValid(cursor, displayNameIndex)) {
      object.setDisplayName(cursor.getString(displayNameIndex));
    }
    int cTokenIndex = getColumnIndex(cursor, CTOKEN, columnOffsets);
    if (isColumnValid(cursor, cTokenIndex)) {
      object.setCtoken(cursor.getString(cTokenIndex));
    }
    int avatarURLIndex = getColumnIndex(cursor, AVATARURL, columnOffsets);
    if (isColumnValid(cursor, avatarURLIndex)) {
      object.setAvatarURL(cursor.getString(avatarURLIndex));
    }
    return object;
  }

  @Override
  public String getSaveStatementQuery() {
    // Fifteen placeholders in the same order as bindToStatement's indices 1 to 15; for example,
    // placeholder 7 is UID, bound from getUid.
    return "INSERT INTO `account`(`isLogin`,`UToken`,`UProvince`,`UMobphone`,`UMobPhoneActed`,`UIntroduce`,`UID`,`UGender`,`UCity`,`UAge`,`SID`,`EMRegisterTime`,`DisplayName`,`CToken`,`AvatarURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public String getReplaceStatementQuery() {
    // With INSERT OR REPLACE, a new row that conflicts with an existing row on a unique or
    // primary-key constraint makes SQLite delete the existing row and insert this one; otherwise
    // it acts like the plain INSERT above.
    return "INSERT OR REPLACE INTO `account`(`isLogin`,`UToken`,`UProvince`,`UMobphone`,`UMobPhoneActed`,`UIntroduce`,`UID`,`UGender`,`UCity`,`UAge`,`SID`,`EMRegisterTime`,`DisplayName`,`CToken`,`AvatarURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bindToStatement(IStatement statement, Account object) {
    // The base class caches and reuses this statement, so old bindings are cleared first; all 15
    // indices are then bound again for this object.
    statement.clearBindings();
    // Written as 1 or 0 to match the != 0 test in loadFromCursor.
    statement.bindLong(1, object.isLogin() ? 1 : 0);
    statement.bindStringOrNull(2, object.getUtoken());
    statement.bindStringOrNull(3, object.getProvince());
    statement.bindStringOrNull(4, object.getPhone());
    statement.bindLong(5, object.getPhoneActed());
    statement.bindStringOrNull(6, object.getIntroduce());
    statement.bindStringOrNull(7, object.getUid());
    statement.bindLong(8, object.getGender());
    statement.bindStringOrNull(9, object.getCity());
    statement.bindStringOrNull(10, object.getAge());
    statement.bindStringOrNull(11, object.getSid());
    statement.bindStringOrNull(12, object.getRegisterTime());
    statement.bindStringOrNull(13, object.getDisplayName());
    statement.bindStringOrNull(14, object.getCtoken());
    statement.bindStringOrNull(15, object.getAvatarURL());
  }
}
