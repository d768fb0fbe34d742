/*
 * Describes the db_migrations table as a single String column named migration. The constructor
 * sets the entry class and table name and builds that one-column list for the base class.
 */
package com.elveza.orm.adapter;

import android.database.Cursor;

import com.elveza.orm.internal.IStatement;
import com.elveza.orm.migration.DbMigration;

import java.util.ArrayList;
import java.util.Map;

/**
 * 迁移SQL执行记录表
 */
public class DBMigrationTableAdapter extends BaseTableAdapter<DbMigration> {
  public DBMigrationTableAdapter() {
    this.entryClass = DbMigration.class;
    this.tableName = "db_migrations";
    initColumnInfoList();
  }

  @Override
  protected void initColumnInfoList() {
    this.columnInfoList = new ArrayList<>();
    // Declared with the third argument false and the fifth true, the reverse of most Account
    // columns; it is the only column getColumnIndexMap looks up for this table.
    TableColumnInfo migration_column = new TableColumnInfo(String.class, "migration", false, "", true, false, false, false, "", new String[]{  }, Integer.MIN_VALUE);
    columnInfoList.add(migration_column);
  }

  @Override
  public long save(DbMigration object) {
    return 0;
  }

  @Override
  public long replace(DbMigration object) {
    return 0;
  }

  @Override
  public DbMigration loadFromCursor(Cursor cursor, Map<String, Integer> columnOffsets) {
    return null;
  }

  @Override
  public String getSaveStatementQuery() {
    return "";
  }

  @Override
  public String getReplaceStatementQuery() {
    return "";
  }

  @Override
  public void bindToStatement(IStatement statement, DbMigration object) {

  }
}
