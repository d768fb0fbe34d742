/*
 * Maps StockData objects to and from rows of the six-column stock table. The constructor fills the
 * base fields and the column descriptors, with code as the only column flagged as primary key.
 * save and replace copy the six getters into ContentValues and write them through the database
 * field, loading it first if it is null; loadFromCursor reads back each column the cursor has. The
 * SQL strings and bindToStatement form a prepared-statement path whose positions 1 to 6 follow the
 * same column order.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class StockData$$TableAdapter extends BaseTableAdapter<StockData> {

    public StockData$$TableAdapter() {
        entryClass = StockData.class;
        tableName = TABLE_NAME;
        // Column descriptors are ready as soon as the adapter is constructed.
        initColumnInfoList();
    }

    @Override
    protected void initColumnInfoList() {

        // A new list on every call, so repeating the call never duplicates descriptors.
        columnInfoList = new ArrayList<>();

        // Descriptors are added in the same order as the INSERT column lists, type first and code
        // last; type and market are int.class, the other four String.
        TableColumnInfo typeColumnInfo = new TableColumnInfo(
                int.class, TYPE, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(typeColumnInfo);

        TableColumnInfo szmpyColumnInfo = new TableColumnInfo(
                java.lang.String.class, SZMPY, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(szmpyColumnInfo);

        TableColumnInfo nickNameColumnInfo = new TableColumnInfo(
                java.lang.String.class, NICK_NAME, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(nickNameColumnInfo);

        TableColumnInfo nameColumnInfo = new TableColumnInfo(
                java.lang.String.class, NAME, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(nameColumnInfo);

        TableColumnInfo marketColumnInfo = new TableColumnInfo(
                int.class, MARKET, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(marketColumnInfo);

        // code is the only descriptor whose fifth argument, the primary-key flag, is true; it
        // comes last, so it binds at position 6.
        TableColumnInfo codeColumnInfo = new TableColumnInfo(
                java.lang.String.class, CODE, true, "",
                true, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(codeColumnInfo);

    }

    /**
     * These names must match the backticked names in both SQL strings.
     */
    private static final String TABLE_NAME = "stock";

    private static final String TYPE = "type";

    private static final String SZMPY = "szmpy";

    /**
     * The column is nick_name and the entity's accessors are getNick_name and setNick_name, both
     * keeping the underscore.
     */
    private static final String NICK_NAME = "nick_name";

    private static final String NAME = "name";

    private static final String MARKET = "market";

    private static final String CODE = "code";

    @Override
    public long save(StockData entry) {
        ContentValues values = new ContentValues();

        values.put(TYPE, entry.getType());

        values.put(SZMPY, entry.getSzmpy());

        values.put(NICK_NAME, entry.getNick_name());

        values.put(NAME, entry.getName());

        values.put(MARKET, entry.getMarket());

        values.put(CODE, entry.getCode());

        // The insert below relies on loadDatabase() assigning the database field.
        if (database == null) loadDatabase();

        // The ContentValues are built the same way as in replace; only this final call differs.
        return database.insert(tableName, null, values);
    }

    @Override
    public long replace(StockData entry) {
        ContentValues values  = new ContentValues();

        values.put(TYPE, entry.getType());

        values.put(SZMPY, entry.getSzmpy());

        values.put(NICK_NAME, entry.getNick_name());

        values.put(NAME, entry.getName());

        values.put(MARKET, entry.getMarket());

        values.put(CODE, entry.getCode());

        if (database == null) loadDatabase();

        // Same six values as save, sent through database.replace, the counterpart of the INSERT OR
        // REPLACE string below.
        return database.replace(tableName, null, values);
    }

    @Override
    public StockData loadFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap) {
        // Fields whose column is missing or fails isColumnValid keep their StockData defaults.
        StockData entry = new StockData();

         int typeIndex = getColumnIndex(cursor, TYPE, columnIndexMap); if (isColumnValid(cursor, typeIndex)) {  entry.setType(cursor.getInt(typeIndex)); } 

         int szmpyIndex = getColumnIndex(cursor, SZMPY, columnIndexMap); if (isColumnValid(cursor, szmpyIndex)) {  entry.setSzmpy(cursor.getString(szmpyIndex)); } 

         int nickNameIndex = getColumnIndex(cursor, NICK_NAME, columnIndexMap); if (isColumnValid(cursor, nickNameIndex)) {  entry.setNick_name(cursor.getString(nickNameIndex)); } 

         int nameIndex = getColumnIndex(cursor, NAME, columnIndexMap); if (isColumnValid(cursor, nameIndex)) {  entry.setName(cursor.getString(nameIndex)); } 

         // market is read with getInt, matching its int.class descriptor and its bindLong at
         // position 5.
         int marketIndex = getColumnIndex(cursor, MARKET, columnIndexMap); if (isColumnValid(cursor, marketIndex)) {  entry.setMarket(cursor.getInt(marketIndex)); } 

         int codeIndex = getColumnIndex(cursor, CODE, columnIndexMap); if (isColumnValid(cursor, codeIndex)) {  entry.setCode(cursor.getString(codeIndex)); } 

        return entry;
    }

    @Override
    public String getSaveStatementQuery() {
        // Six placeholders whose order matches bindToStatement's positions 1 to 6; changing one
        // side alone writes values into the wrong columns.
        return "INSERT INTO `stock`(`type`,`szmpy`,`nick_name`,`name`,`market`,`code`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public String getReplaceStatementQuery() {
        // Same column list as the save string; INSERT OR REPLACE makes SQLite delete a conflicting
        // row and insert this one in its place.
        return "INSERT OR REPLACE INTO `stock`(`type`,`szmpy`,`nick_name`,`name`,`market`,`code`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public void bindToStatement(IStatement statement, StockData entry) {

        // Clears bindings from a previous entry so no old value stays on a reused statement.
        statement.clearBindings();

        // type and market are bound with bindLong; the four String fields use bindStringOrNull, so
        // a null getter result is bound as NULL.
        statement.bindLong(1, entry.getType());

        statement.bindStringOrNull(2, entry.getSzmpy());

        statement.bindStringOrNull(3, entry.getNick_name());

        statement.bindStringOrNull(4, entry.getName());

        statement.bindLong(5, entry.getMarket());

        statement.bindStringOrNull(6, entry.getCode());

    }
}
