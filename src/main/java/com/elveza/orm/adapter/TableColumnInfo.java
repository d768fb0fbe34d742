/*
 * Holds one column's schema description: Java type, name, nullability, default value, key and
 * autoincrement flags, index flag, index name and groups, and a column order. Instances come
 * either from a Table.Column annotation through instantiateFromColumn, which copies each
 * annotation attribute into the matching constructor argument, or straight from the
 * eleven-argument constructor, as the table adapters do. The SQLite type is not passed in:
 * getSqLiteDataType derives it from the Java type on first use and caches it.
 */
package com.elveza.orm.adapter;

import com.elveza.orm.annotation.Table;
import com.elveza.sqlite.JavaToSQLiteTypeMapping;
import com.elveza.sqlite.SQLiteDataType;

public class TableColumnInfo {

    private Class<?> columnType;

    /**
     * Cached value, null until getSqLiteDataType computes it or setSqLiteDataType assigns it.
     */
    private SQLiteDataType sqLiteDataType;

    private String name;

    private boolean nullable;

    private String defaultValue;

    private boolean isPrimaryKey;

    private boolean isUnionKey;

    private boolean isAutoincrement;

    private boolean index;

    private String indexName;

    /**
     * Stored as given and not copied: getIndexGroups returns this same array, so changes made
     * through it affect this descriptor.
     */
    private String[] indexGroups;

    private int columnOrder;

    /**
     * Annotation attributes map one to one, in order, onto the constructor parameters; the caller
     * supplies columnType separately.
     */
    public static TableColumnInfo instantiateFromColumn(Table.Column column, Class<?> columnType) {
        return new TableColumnInfo(columnType, column.name(), column.nullable(), column.defaultValue(),
                column.isPrimaryKey(), column.isUnionKey(), column.isAutoincrement(), column.index(),
                column.indexName(), column.indexGroups(), column.columnOrder());
    }

    /**
     * Every field starts null, false or zero and is filled through the setters.
     */
    public TableColumnInfo() {
    }

    /**
     * sqLiteDataType is not a parameter; it stays null until getSqLiteDataType runs.
     */
    public TableColumnInfo(Class<?> columnType, String name, boolean nullable, String defaultValue,
                    boolean isPrimaryKey, boolean isUnionKey, boolean isAutoincrement, boolean index,
                    String indexName, String[] indexGroups, int columnOrder) {
        this.columnType = columnType;
        this.name = name;
        this.nullable = nullable;
        this.defaultValue = defaultValue;
        this.isPrimaryKey = isPrimaryKey;
        this.isUnionKey = isUnionKey;
        this.isAutoincrement = isAutoincrement;
        this.index = index;
        this.indexName = indexName;
        this.indexGroups = indexGroups;
        this.columnOrder = columnOrder;
    }

    public Class<?> getColumnType() {
        return columnType;
    }

    /**
     * Does not reset a cached sqLiteDataType, so once getSqLiteDataType has run the old SQLite
     * type remains unless setSqLiteDataType is also called.
     */
    public void setColumnType(Class<?> columnType) {
        this.columnType = columnType;
    }

    public SQLiteDataType getSqLiteDataType() {
        // Computed once from columnType; if the mapping returns null, nothing is cached and the
        // lookup repeats on the next call.
        if (sqLiteDataType == null) {
            sqLiteDataType = JavaToSQLiteTypeMapping.getJavaSQLiteType(columnType);
        }
        return sqLiteDataType;
    }

    public void setSqLiteDataType(SQLiteDataType sqLiteDataType) {
        this.sqLiteDataType = sqLiteDataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        isPrimaryKey = primaryKey;
    }

    public boolean isUnionKey() {
        return isUnionKey;
    }

    public void setUnionKey(boolean unionKey) {
        isUnionKey = unionKey;
    }

    public boolean isAutoincrement() {
        return isAutoincrement;
    }

    public void setAutoincrement(boolean autoincrement) {
        isAutoincrement = autoincrement;
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String[] getIndexGroups() {
        return indexGroups;
    }

    public void setIndexGroups(String[] indexGroups) {
        this.indexGroups = indexGroups;
    }

    public int getColumnOrder() {
        return columnOrder;
    }

    /**
     * Stored as given; the table adapters in this package pass Integer.MIN_VALUE.
     */
    public void setColumnOrder(int columnOrder) {
        this.columnOrder = columnOrder;
    }
}
