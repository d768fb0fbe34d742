/*
 * Named index over columns of one table. The columns array is stored and returned as the same
 * object, so edits to it show in the index.
 */
package com.elveza.sqlite;

public class SQLiteIndex {

    private final String mName;
    private final String mTableName;
    private final String[] mColumns;

    public SQLiteIndex(String name, String tableName, String[] columns) {
        mName = name;
        mTableName = tableName;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    public String getTableName() {
        return mTableName;
    }

    public String[] getColumns() {
        return mColumns;
    }
}
