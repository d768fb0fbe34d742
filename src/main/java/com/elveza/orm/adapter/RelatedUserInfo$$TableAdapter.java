/*
 * Maps RelatedUserInfo objects to and from the two-column related_user table. save and replace put
 * uid and name into ContentValues and write them through the database field, loading it first if
 * it is null; loadFromCursor reads back whichever of the two columns the cursor has. The
 * prepared-statement path binds uid at position 1 and name at position 2, matching both SQL
 * strings.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

public final class RelatedUserInfo$$TableAdapter extends BaseTableAdapter<RelatedUserInfo> {

    public RelatedUserInfo$$TableAdapter() {
        entryClass = RelatedUserInfo.class;
        tableName = TABLE_NAME;
        // Builds the two column descriptors as soon as the adapter is created.
        initColumnInfoList();
    }

    @Override
    protected void initColumnInfoList() {

        columnInfoList = new ArrayList<>();

        // The fifth argument, the primary-key flag, is true only for uid, which also stays
        // nullable; name has every flag false.
        TableColumnInfo uidColumnInfo = new TableColumnInfo(
                java.lang.String.class, UID, true, "",
                true, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(uidColumnInfo);

        TableColumnInfo nameColumnInfo = new TableColumnInfo(
                java.lang.String.class, NAME, true, "",
                false, false, false, false, "",
                new String[] {}, Integer.MIN_VALUE
        );
        columnInfoList.add(nameColumnInfo);

    }

    /**
     * These names must match the backticked names in both SQL strings.
     */
    private static final String TABLE_NAME = "related_user";

    private static final String UID = "uid";

    private static final String NAME = "name";

    @Override
    public long save(RelatedUserInfo entry) {
        ContentValues values = new ContentValues();

        values.put(UID, entry.getUid());

        values.put(NAME, entry.getName());

        // The first save or replace on a new adapter assigns database through loadDatabase, and
        // later calls reuse it.
        if (database == null) loadDatabase();

        return database.insert(tableName, null, values);
    }

    @Override
    public long replace(RelatedUserInfo entry) {
        ContentValues values  = new ContentValues();

        values.put(UID, entry.getUid());

        values.put(NAME, entry.getName());

        if (database == null) loadDatabase();

        // Same values as save, sent through database.replace, the counterpart of the INSERT OR
        // REPLACE string below.
        return database.replace(tableName, null, values);
    }

    @Override
    public RelatedUserInfo loadFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap) {
        RelatedUserInfo entry = new RelatedUserInfo();

         // A column the cursor lacks leaves that field at its default, so a query selecting only
         // uid still returns an entry, with name unset.
         int uidIndex = getColumnIndex(cursor, UID, columnIndexMap); if (isColumnValid(cursor, uidIndex)) {  entry.setUid(cursor.getString(uidIndex)); } 

         int nameIndex = getColumnIndex(cursor, NAME, columnIndexMap); if (isColumnValid(cursor, nameIndex)) {  entry.setName(cursor.getString(nameIndex)); } 

        return entry;
    }

    @Override
    public String getSaveStatementQuery() {
        return "INSERT INTO `related_user`(`uid`,`name`) VALUES (?,?)";
    }

    @Override
    public String getReplaceStatementQuery() {
        // Same column order as the save string; bindToStatement's positions 1 and 2 must follow
        // it.
        return "INSERT OR REPLACE INTO `related_user`(`uid`,`name`) VALUES (?,?)";
    }

    @Override
    public void bindToStatement(IStatement statement, RelatedUserInfo entry) {

        // Clears bindings left from an earlier entry before binding both positions again.
        statement.clearBindings();

        statement.bindStringOrNull(1, entry.getUid());

        statement.bindStringOrNull(2, entry.getName());

    }
}
