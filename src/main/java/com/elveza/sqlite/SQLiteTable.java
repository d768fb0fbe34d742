/*
 * Immutable pairing of a table name with its column array; both are stored and returned exactly as
 * given, without copying.
 */
package com.elveza.sqlite;

public class SQLiteTable {

    private final String mName;
    private final SQLiteColumn[] mColumns;

    public SQLiteTable(String name, SQLiteColumn[] columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    public SQLiteColumn[] getColumns() {
        return mColumns;
    }
}
