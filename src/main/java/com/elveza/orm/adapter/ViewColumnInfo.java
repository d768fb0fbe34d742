/*
 * Describes one view column: its source column name, the alias it takes in the view and the table
 * it comes from. None of it can change after construction.
 */
package com.elveza.orm.adapter;

public class ViewColumnInfo {

    private String name;

    private String alias;

    private String tableName;

    public ViewColumnInfo(String name, String alias, String tableName) {
        this.name = name;
        this.alias = alias;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getTableName() {
        return tableName;
    }
}
