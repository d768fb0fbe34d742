/*
 * One column of a view: a fixed name, plus an alias and a source table name that stay null until
 * their setters are called.
 */
package com.elveza.sqlite;

public class SQLiteViewColumn {

    private final String mName;
    /**
     * Null alias or table name means neither was set. The class itself gives null no other
     * meaning.
     */
    private String mColumnAlias;
    private String mTableName;

    public SQLiteViewColumn(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getColumnAlias() {
        return mColumnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        mColumnAlias = columnAlias;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        mTableName = tableName;
    }
}
