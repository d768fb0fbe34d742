/*
 * Maps GiftItem objects to rows of the eighteen-column gift_item table and back, for the ORM base
 * adapter it extends. save and replace fill ContentValues and write through the inherited database
 * field. The two query getters give SQL with eighteen placeholders, which bindToStatement fills in
 * the same order that initColumnInfoList lists the columns. loadFromCursor reads each column back
 * by name. The three boolean fields are written as 1 or 0 when bound and read back as true for any
 * nonzero integer. Some column names differ from their accessors: gift_id pairs with getGiftNo,
 * webp_icon_preview_url with getWebpPreviewUrl, and icon_preview_url with getPreviewUrl.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class GiftItem$$TableAdapter extends BaseTableAdapter<GiftItem> {

  /**
   * These column-name constants are shared by the ContentValues keys, the cursor lookups and both
   * SQL strings, so a column renamed here changes in all of them together.
   */
  private final static String DIAMOND_NUM = "diamond_num";

  private final static String EXP_VALUE = "exp_value";

  private final static String GIFT_ID = "gift_id";

  private final static String GIFT_NAME = "gift_name";

  private final static String GIFT_TYPE = "gift_type";

  private final static String HAS_PREVIEW = "has_preview";

  private final static String ICON_PREVIEW_URL = "icon_preview_url";

  private final static String ICON_URL = "icon_url";

  private final static String IS_DOWNLOAD_SUCCEED = "is_download_succeed";

  private final static String IS_PREVIEW_DOWNLOAD_SUCCEED = "is_preview_download_succeed";

  private final static String PREVIEW_GIFT = "preview_gift";

  private final static String REMARK = "remark";

  private final static String RESOURCE_TYPE = "resource_type";

  private final static String RESOURCE_URL = "resource_url";

  private final static String SHELL_NUM = "shell_num";

  private final static String SYS_PROPERTY = "sys_property";

  /**
   * TABLE_NAME is joined straight into the SQL strings, while save and replace use the inherited
   * tableName field that the constructor sets from it.
   */
  private final static String TABLE_NAME = "gift_item";

  private final static String WEBP_ICON_PREVIEW_URL = "webp_icon_preview_url";

  private final static String WEBP_RESOURCE_URL = "webp_resource_url";

  public GiftItem$$TableAdapter() {
    entryClass = GiftItem.class;
    tableName = TABLE_NAME;
    // entryClass and tableName are set first, and the column list is then built once so it exists
    // from construction onward.
    initColumnInfoList();
  }

  @Override
    protected void initColumnInfoList() {
    // A new list is assigned on every call, so calling this again rebuilds the eighteen entries
    // instead of appending to old ones.
    this.columnInfoList = new ArrayList<>();
    TableColumnInfo webpResourceUrlColumnInfo;
    // The entries appear in the same order as the columns in both SQL strings and the indices in
    // bindToStatement. Keep all three in step when adding, removing or reordering a column.
    webpResourceUrlColumnInfo = new TableColumnInfo(String.class,WEBP_RESOURCE_URL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(webpResourceUrlColumnInfo);
    TableColumnInfo webpPreviewUrlColumnInfo;
    webpPreviewUrlColumnInfo = new TableColumnInfo(String.class,WEBP_ICON_PREVIEW_URL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(webpPreviewUrlColumnInfo);
    TableColumnInfo sysPropertyColumnInfo;
    sysPropertyColumnInfo = new TableColumnInfo(int.class,SYS_PROPERTY, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(sysPropertyColumnInfo);
    TableColumnInfo shellNumColumnInfo;
    shellNumColumnInfo = new TableColumnInfo(int.class,SHELL_NUM, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(shellNumColumnInfo);
    TableColumnInfo resourceUrlColumnInfo;
    resourceUrlColumnInfo = new TableColumnInfo(String.class,RESOURCE_URL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(resourceUrlColumnInfo);
    TableColumnInfo resourceTypeColumnInfo;
    resourceTypeColumnInfo = new TableColumnInfo(String.class,RESOURCE_TYPE, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(resourceTypeColumnInfo);
    TableColumnInfo remarkColumnInfo;
    remarkColumnInfo = new TableColumnInfo(String.class,REMARK, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(remarkColumnInfo);
    TableColumnInfo previewGiftColumnInfo;
    previewGiftColumnInfo = new TableColumnInfo(int.class,PREVIEW_GIFT, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(previewGiftColumnInfo);
    TableColumnInfo previewDownloadSucceedColumnInfo;
    // is_preview_download_succeed, is_download_succeed and has_preview are the three columns
    // declared as boolean.class. They are the ones converted between boolean and 0 or 1 in
    // bindToStatement and loadFromCursor.
    previewDownloadSucceedColumnInfo = new TableColumnInfo(boolean.class,IS_PREVIEW_DOWNLOAD_SUCCEED, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(previewDownloadSucceedColumnInfo);
    TableColumnInfo downloadSucceedColumnInfo;
    downloadSucceedColumnInfo = new TableColumnInfo(boolean.class,IS_DOWNLOAD_SUCCEED, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(downloadSucceedColumnInfo);
    TableColumnInfo iconUrlColumnInfo;
    iconUrlColumnInfo = new TableColumnInfo(String.class,ICON_URL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(iconUrlColumnInfo);
    TableColumnInfo previewUrlColumnInfo;
    previewUrlColumnInfo = new TableColumnInfo(String.class,ICON_PREVIEW_URL, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(previewUrlColumnInfo);
    TableColumnInfo hasPreviewColumnInfo;
    hasPreviewColumnInfo = new TableColumnInfo(boolean.class,HAS_PREVIEW, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(hasPreviewColumnInfo);
    TableColumnInfo giftTypeColumnInfo;
    giftTypeColumnInfo = new TableColumnInfo(String.class,GIFT_TYPE, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(giftTypeColumnInfo);
    TableColumnInfo giftNameColumnInfo;
    giftNameColumnInfo = new TableColumnInfo(String.class,GIFT_NAME, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(giftNameColumnInfo);
    TableColumnInfo giftNoColumnInfo;
    // gift_id is the only entry passing true as the fifth argument. Its value comes from getGiftNo
    // and goes back through setGiftNo, not through a gift-id accessor.
    giftNoColumnInfo = new TableColumnInfo(int.class,GIFT_ID, true,"", true, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(giftNoColumnInfo);
    TableColumnInfo expValueColumnInfo;
    expValueColumnInfo = new TableColumnInfo(int.class,EXP_VALUE, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(expValueColumnInfo);
    TableColumnInfo diamondNumColumnInfo;
    diamondNumColumnInfo = new TableColumnInfo(int.class,DIAMOND_NUM, true,"", false, false,false, false,"",new String[]{},Integer.MIN_VALUE);
    columnInfoList.add(diamondNumColumnInfo);
  }

  @Override
    public long save(GiftItem giftItem) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(WEBP_RESOURCE_URL, giftItem.getWebpResourceUrl());
    // The column is named webp_icon_preview_url, but its value comes from getWebpPreviewUrl.
    contentValues.put(WEBP_ICON_PREVIEW_URL, giftItem.getWebpPreviewUrl());
    contentValues.put(SYS_PROPERTY, giftItem.getSysProperty());
    contentValues.put(SHELL_NUM, giftItem.getShellNum());
    contentValues.put(RESOURCE_URL, giftItem.getResourceUrl());
    contentValues.put(RESOURCE_TYPE, giftItem.getResourceType());
    contentValues.put(REMARK, giftItem.getRemark());
    contentValues.put(PREVIEW_GIFT, giftItem.getPreviewGift());
    // The three boolean fields are put as Boolean values here, unlike bindToStatement, which
    // converts them to 1 or 0 itself.
    contentValues.put(IS_PREVIEW_DOWNLOAD_SUCCEED, giftItem.isPreviewDownloadSucceed());
    contentValues.put(IS_DOWNLOAD_SUCCEED, giftItem.isDownloadSucceed());
    contentValues.put(ICON_URL, giftItem.getIconUrl());
    // The icon_preview_url column is filled from getPreviewUrl, not from a getter with a matching
    // name.
    contentValues.put(ICON_PREVIEW_URL, giftItem.getPreviewUrl());
    contentValues.put(HAS_PREVIEW, giftItem.isHasPreview());
    contentValues.put(GIFT_TYPE, giftItem.getGiftType());
    contentValues.put(GIFT_NAME, giftItem.getGiftName());
    // gift_id is filled from getGiftNo.
    contentValues.put(GIFT_ID, giftItem.getGiftNo());
    contentValues.put(EXP_VALUE, giftItem.getExpValue());
    contentValues.put(DIAMOND_NUM, giftItem.getDiamondNum());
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
    public long replace(GiftItem giftItem) {
    // Fills the same eighteen values in the same way as save; only the replace call at the end
    // differs.
    ContentValues contentValues = new ContentValues();
    contentValues.put(WEBP_RESOURCE_URL, giftItem.getWebpResourceUrl());
    contentValues.put(WEBP_ICON_PREVIEW_URL, giftItem.getWebpPreviewUrl());
    contentValues.put(SYS_PROPERTY, giftItem.getSysProperty());
    contentValues.put(SHELL_NUM, giftItem.getShellNum());
    contentValues.put(RESOURCE_URL, giftItem.getResourceUrl());
    contentValues.put(RESOURCE_TYPE, giftItem.getResourceType());
    contentValues.put(REMARK, giftItem.getRemark());
    contentValues.put(PREVIEW_GIFT, giftItem.getPreviewGift());
    contentValues.put(IS_PREVIEW_DOWNLOAD_SUCCEED, giftItem.isPreviewDownloadSucceed());
    contentValues.put(IS_DOWNLOAD_SUCCEED, giftItem.isDownloadSucceed());
    contentValues.put(ICON_URL, giftItem.getIconUrl());
    contentValues.put(ICON_PREVIEW_URL, giftItem.getPreviewUrl());
    contentValues.put(HAS_PREVIEW, giftItem.isHasPreview());
    contentValues.put(GIFT_TYPE, giftItem.getGiftType());
    contentValues.put(GIFT_NAME, giftItem.getGiftName());
    contentValues.put(GIFT_ID, giftItem.getGiftNo());
    contentValues.put(EXP_VALUE, giftItem.getExpValue());
    contentValues.put(DIAMOND_NUM, giftItem.getDiamondNum());
    if(database == null) {
          loadDatabase();
        }
    // The result of replace is returned as is, just as save returns the insert result.
    long insertId = database.replace(tableName, null, contentValues);
    return insertId;
  }

  @Override
    public GiftItem loadFromCursor(Cursor cursor,Map<String, Integer> autoJoinedColumns) {
    // Starts from a default GiftItem. Each column whose index isColumnValid rejects is skipped, so
    // that field keeps the value from the no-argument constructor, and a partial projection still
    // yields an object.
    GiftItem giftItem = new GiftItem();
    int columnIndex;
    columnIndex = getColumnIndex(cursor,WEBP_RESOURCE_URL,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setWebpResourceUrl(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,WEBP_ICON_PREVIEW_URL,autoJoinedColumns);
    // webp_icon_preview_url is loaded into setWebpPreviewUrl, mirroring the getter used when
    // saving.
    if(isColumnValid(cursor,columnIndex)) giftItem.setWebpPreviewUrl(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,SYS_PROPERTY,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setSysProperty(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,SHELL_NUM,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setShellNum(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,RESOURCE_URL,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setResourceUrl(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,RESOURCE_TYPE,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setResourceType(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,REMARK,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setRemark(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,PREVIEW_GIFT,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setPreviewGift(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,IS_PREVIEW_DOWNLOAD_SUCCEED,autoJoinedColumns);
    // Booleans are read as integers and compared with zero. A stored 1 becomes true and 0 becomes
    // false, and any other nonzero value, such as 2, also becomes true.
    if(isColumnValid(cursor,columnIndex)) giftItem.setPreviewDownloadSucceed(cursor.getInt(columnIndex) != 0 );
    columnIndex = getColumnIndex(cursor,IS_DOWNLOAD_SUCCEED,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setDownloadSucceed(cursor.getInt(columnIndex) != 0 );
    columnIndex = getColumnIndex(cursor,ICON_URL,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setIconUrl(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,ICON_PREVIEW_URL,autoJoinedColumns);
    // icon_preview_url is loaded into setPreviewUrl, mirroring the getter used when saving.
    if(isColumnValid(cursor,columnIndex)) giftItem.setPreviewUrl(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,HAS_PREVIEW,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setHasPreview(cursor.getInt(columnIndex) != 0 );
    columnIndex = getColumnIndex(cursor,GIFT_TYPE,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setGiftType(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,GIFT_NAME,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setGiftName(cursor.getString(columnIndex));
    columnIndex = getColumnIndex(cursor,GIFT_ID,autoJoinedColumns);
    // gift_id is read as an int into setGiftNo.
    if(isColumnValid(cursor,columnIndex)) giftItem.setGiftNo(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,EXP_VALUE,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setExpValue(cursor.getInt(columnIndex) );
    columnIndex = getColumnIndex(cursor,DIAMOND_NUM,autoJoinedColumns);
    if(isColumnValid(cursor,columnIndex)) giftItem.setDiamondNum(cursor.getInt(columnIndex) );
    return giftItem;
  }

  @Override
    public String getSaveStatementQuery() {
    // The eighteen backticked columns map one-to-one onto the eighteen question marks. For
    // example, is_preview_download_succeed is the ninth, gift_id the sixteenth and diamond_num the
    // eighteenth, matching the bind indices in bindToStatement. A new column needs a name here, an
    // extra placeholder and a new bind index.
    return "INSERT INTO "  + "`" + TABLE_NAME + "`" + "(" + "`" + WEBP_RESOURCE_URL + "`" + "," + "`" + WEBP_ICON_PREVIEW_URL + "`" + "," + "`" + SYS_PROPERTY + "`" + "," + "`" + SHELL_NUM + "`" + "," + "`" + RESOURCE_URL + "`" + "," + "`" + RESOURCE_TYPE + "`" + "," + "`" + REMARK + "`" + "," + "`" + PREVIEW_GIFT + "`" + "," + "`" + IS_PREVIEW_DOWNLOAD_SUCCEED + "`" + "," + "`" + IS_DOWNLOAD_SUCCEED + "`" + "," + "`" + ICON_URL + "`" + "," + "`" + ICON_PREVIEW_URL + "`" + "," + "`" + HAS_PREVIEW + "`" + "," + "`" + GIFT_TYPE + "`" + "," + "`" + GIFT_NAME + "`" + "," + "`" + GIFT_ID + "`" + "," + "`" + EXP_VALUE + "`" + "," + "`" + DIAMOND_NUM + "`" +") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
    public String getReplaceStatementQuery() {
    // Uses the same column list and placeholder count as the save query with only the INSERT OR
    // REPLACE verb changed, so any column edit has to be made in both strings.
    return "INSERT OR REPLACE INTO "  + "`" + TABLE_NAME + "`" + "(" + "`" + WEBP_RESOURCE_URL + "`" + "," + "`" + WEBP_ICON_PREVIEW_URL + "`" + "," + "`" + SYS_PROPERTY + "`" + "," + "`" + SHELL_NUM + "`" + "," + "`" + RESOURCE_URL + "`" + "," + "`" + RESOURCE_TYPE + "`" + "," + "`" + REMARK + "`" + "," + "`" + PREVIEW_GIFT + "`" + "," + "`" + IS_PREVIEW_DOWNLOAD_SUCCEED + "`" + "," + "`" + IS_DOWNLOAD_SUCCEED + "`" + "," + "`" + ICON_URL + "`" + "," + "`" + ICON_PREVIEW_URL + "`" + "," + "`" + HAS_PREVIEW + "`" + "," + "`" + GIFT_TYPE + "`" + "," + "`" + GIFT_NAME + "`" + "," + "`" + GIFT_ID + "`" + "," + "`" + EXP_VALUE + "`" + "," + "`" + DIAMOND_NUM + "`" +") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
    public void bindToStatement(IStatement statement, GiftItem giftItem) {
    // Clearing first means a reused statement cannot keep a value from the previous GiftItem in
    // any of the eighteen slots.
    statement.clearBindings();
    statement.bindStringOrNull(1, giftItem.getWebpResourceUrl());
    statement.bindStringOrNull(2, giftItem.getWebpPreviewUrl());
    // The int fields are bound with bindLong and the text fields with bindStringOrNull, each at
    // the position its column takes in the query strings.
    statement.bindLong(3, giftItem.getSysProperty());
    statement.bindLong(4, giftItem.getShellNum());
    statement.bindStringOrNull(5, giftItem.getResourceUrl());
    statement.bindStringOrNull(6, giftItem.getResourceType());
    statement.bindStringOrNull(7, giftItem.getRemark());
    statement.bindLong(8, giftItem.getPreviewGift());
    // Booleans are bound as 1 for true and 0 for false. loadFromCursor turns any nonzero value
    // back into true, so true written as 1 reads back as true.
    statement.bindLong(9, giftItem.isPreviewDownloadSucceed() ? 1: 0);
    statement.bindLong(10, giftItem.isDownloadSucceed() ? 1: 0);
    statement.bindStringOrNull(11, giftItem.getIconUrl());
    statement.bindStringOrNull(12, giftItem.getPreviewUrl());
    statement.bindLong(13, giftItem.isHasPreview() ? 1: 0);
    statement.bindStringOrNull(14, giftItem.getGiftType());
    statement.bindStringOrNull(15, giftItem.getGiftName());
    // Slot 16 is gift_id, taken from getGiftNo.
    statement.bindLong(16, giftItem.getGiftNo());
    statement.bindLong(17, giftItem.getExpValue());
    // diamond_num is the last slot, 18, which must equal the number of placeholders in both query
    // strings.
    statement.bindLong(18, giftItem.getDiamondNum());
  }
}
