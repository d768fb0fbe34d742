package com.elveza.sqlite;

/**
 * The value kinds a column can hold, each with the SQLite storage type it is declared with.
 */
public enum SQLiteDataType {
    Boolean("INTEGER"),
    Integer("INTEGER"),
    Long("INTEGER"),
    Float("REAL"),
    Double("REAL"),
    Byte("INTEGER"),
    Short("INTEGER"),
    Blob("BLOB"),
    Character("TEXT"),
    Text("TEXT");

    public final String sqlName;

    SQLiteDataType(String sqlName) {
        this.sqlName = sqlName;
    }
}
