/*
 * Maps LiveSettingData objects to rows of the push table and back, using three columns: type,
 * state and describe. save and replace write them through ContentValues on the inherited database,
 * and loadFromCursor reads them by name. The two SQL strings plus bindToStatement give a
 * prepared-statement path whose placeholders follow the same column order.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class LiveSettingData$$TableAdapter extends BaseTableAdapter<LiveSettingData> {
    private static final String TABLE_NAME = "push";

    private static final String TYPE = "type";
    private static final String STATE = "state";
    private static final String DESCRIBE = "describe";


    {
        // Instance initializer that runs on each construction after the base constructor, so the
        // table name and descriptors exist before the adapter is used.
        entryClass = LiveSettingData.class;
        tableName = TABLE_NAME;
        initColumnInfoList();
    }

    @Override
    protected void initColumnInfoList() {
        columnInfoList = new ArrayList<>();
        // The three descriptors differ only in type and name, and their order matches the SQL
        // column list.
        TableColumnInfo tableColumnInfo0 = new TableColumnInfo(String.class, "type", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo0);

        TableColumnInfo tableColumnInfo1 = new TableColumnInfo(int.class, "state", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo1);

        TableColumnInfo tableColumnInfo2 = new TableColumnInfo(String.class, "describe", true, "", false, false, false, false, "", new String[] {}, Integer.MIN_VALUE);
        columnInfoList.add(tableColumnInfo2);

    }
    
    /**
     * Inserts the three fields as one row and returns whatever the database's insert returns.
     */
    @Override
    public long save(LiveSettingData model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TYPE, model.getType());
        contentValues.put(STATE, model.getState());
        contentValues.put(DESCRIBE, model.getDescribe());

        // loadDatabase() must set the database field, because the insert below dereferences it.
        if (database == null) {
            loadDatabase();
        }
        return database.insert(tableName, null, contentValues);
    }

    /**
     * Sends the same values as save to the database's replace, so both put lists must stay in
     * step.
     */
    @Override
    public long replace(LiveSettingData model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TYPE, model.getType());
        contentValues.put(STATE, model.getState());
        contentValues.put(DESCRIBE, model.getDescribe());

        if (database == null) {
            loadDatabase();
        }
        return database.replace(tableName, null, contentValues);
    }

    /**
     * Reads the current row; any column that isColumnValid rejects is skipped and keeps the
     * default from new LiveSettingData().
     */
    @Override
    public LiveSettingData loadFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap) {
        LiveSettingData result = new LiveSettingData();
        int typeIndex = getColumnIndex(cursor, TYPE, columnIndexMap);
        if (isColumnValid(cursor, typeIndex)) result.setType(cursor.getString(typeIndex));
        int stateIndex = getColumnIndex(cursor, STATE, columnIndexMap);
        if (isColumnValid(cursor, stateIndex)) result.setState(cursor.getInt(stateIndex));
        int describeIndex = getColumnIndex(cursor, DESCRIBE, columnIndexMap);
        if (isColumnValid(cursor, describeIndex)) result.setDescribe(cursor.getString(describeIndex));

        return result;
    }

    @Override
    public String getSaveStatementQuery() {
        return "INSERT INTO `push`(`type`,`state`,`describe`) VALUES (?,?,?)";
    }

    @Override
    public String getReplaceStatementQuery() {
        // OR REPLACE deletes any row that breaks a uniqueness constraint before inserting. It
        // shares placeholder order with the plain insert, so bindToStatement fits both.
        return "INSERT OR REPLACE INTO `push`(`type`,`state`,`describe`) VALUES (?,?,?)";
    }

    /**
     * clearBindings drops values from a prior use. Index 1 then takes type, 2 takes state and 3
     * takes describe, matching the backtick-quoted column order.
     */
    @Override
    public void bindToStatement(final IStatement statement, final LiveSettingData model) {
        statement.clearBindings();
        statement.bindStringOrNull(1, model.getType());
        statement.bindLong(2, model.getState());
        statement.bindStringOrNull(3, model.getDescribe());

    }
}
