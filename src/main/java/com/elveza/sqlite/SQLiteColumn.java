/*
 * Mutable description of one column. The name and data type are fixed at construction;
 * nullability, auto increment, default value, primary key and union key are set afterwards through
 * setters.
 */
package com.elveza.sqlite;

/**
 * One column of a table definition.
 */
public class SQLiteColumn {

    private final String mName;
    private final SQLiteDataType mDataType;
    /**
     * Columns start nullable; every other flag starts false and the default value starts null.
     */
    private boolean mNullable = true;
    private boolean mAutoIncrement;
    /**
     * Kept as a String, so a numeric default is held as its text.
     */
    private String mDefaultValue;
    private boolean mPrimaryKey;
    private boolean mUnionKey;

    public SQLiteColumn(String name, SQLiteDataType dataType) {
        mName = name;
        // A null data type falls back to Text, so getDataType never returns null.
        mDataType = dataType == null ? SQLiteDataType.Text : dataType;
    }

    public String getName() {
        return mName;
    }

    public SQLiteDataType getDataType() {
        return mDataType;
    }

    public boolean isNullable() {
        return mNullable;
    }

    public void setNullable(boolean nullable) {
        mNullable = nullable;
    }

    public boolean isAutoIncrement() {
        return mAutoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        mAutoIncrement = autoIncrement;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        mPrimaryKey = primaryKey;
    }

    /**
     * Union key columns together form one unique key of the table.
     */
    public boolean isUnionKey() {
        return mUnionKey;
    }

    public void setUnionKey(boolean unionKey) {
        mUnionKey = unionKey;
    }
}
