/*
 * Shared base for table adapters: subclasses supply column metadata, SQL strings and the
 * field-by-field mapping, while this class manages the database handle and two cached compiled
 * statements. The database is fetched lazily by name through EmOrm.getDatabase the first time a
 * statement or a subclass write needs it. Reading goes through getColumnIndexMap, which finds
 * every declared column's cursor offset once, then loadModelFromCursor, which hands those offsets
 * to the subclass.
 */
package com.elveza.orm.adapter;

import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.TableEntry;
import com.elveza.orm.internal.IStatement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTableAdapter<T extends TableEntry> implements SelectableAdapter {
  public List<TableColumnInfo> columnInfoList;

  public String tableName;

  public Class<T> entryClass;

  public IDatabase database;

  public String databaseName;

  private IStatement saveStatement;

  private IStatement replaceStatement;

  /**
   * Synchronized because the cached statement is shared: two threads binding into it at once would
   * mix their values before executeInsert runs.
   */
  public synchronized long saveByStatement(T object) {
    IStatement statement = getSaveStatement();
    bindToStatement(statement, object);
    return statement.executeInsert();
  }

  public synchronized long replaceByStatement(T object) {
    IStatement statement = getReplaceStatement();
    bindToStatement(statement, object);
    return statement.executeInsert();
  }

  protected IStatement getSaveStatement() {
    // Compiled on first use and reused afterwards; the only callers in this class, saveByStatement
    // and replaceByStatement, hold the adapter's lock.
    if (saveStatement == null) {
      saveStatement = getStatement(getSaveStatementQuery());
    }
    return saveStatement;
  }

  protected IStatement getReplaceStatement() {
    if (replaceStatement == null) {
      replaceStatement = getStatement(getReplaceStatementQuery());
    }
    return replaceStatement;
  }

  protected IStatement getStatement(String query) {
    if (database == null) {
      loadDatabase();
    }
    return database.compileStatement(query);
  }

  protected abstract void initColumnInfoList();

  public abstract long save(T object);

  public abstract long replace(T object);

  public abstract T loadFromCursor(Cursor cursor, Map<String, Integer> columnOffsets);

  public abstract String getSaveStatementQuery();

  public abstract String getReplaceStatementQuery();

  public abstract void bindToStatement(IStatement statement, T object);

  public void setDatabaseName(String databaseName) {
    // A null or empty name is ignored and the previous name kept. Only loadDatabase reads the
    // name, and it runs only while database is null, so setting a name after the database is
    // loaded changes nothing.
    if (!TextUtils.isEmpty(databaseName)) {
      this.databaseName = databaseName;
    }
  }

  protected void loadDatabase() {
    database = EmOrm.getDatabase(databaseName);
  }

  protected boolean isColumnValid(Cursor cursor, int index) {
    // Cursor.getColumnIndex returns -1 for a missing column; a SQL NULL value is treated the same
    // as a missing column.
    return (index != -1) && !cursor.isNull(index);
  }

  protected int getColumnIndex(Cursor cursor, String columnName, Map<String, Integer> columnOffsets) {
    // A map entry of -1 is returned as it is, with no fallback; only a name absent from the map,
    // or a null map, leads to a lookup by name on the cursor.
    if (columnOffsets != null) {
      Integer integer = columnOffsets.get(columnName);
      if (integer != null) {
        return integer;
      }
    }
    return cursor.getColumnIndex(columnName);
  }

  @Override
  public Map<String, Integer> getColumnIndexMap(Cursor cursor) {
    // Makes one entry per declared column, with -1 where the cursor lacks that column; for
    // example, a query selecting only UID and DisplayName gives the Account adapter 0 and 1 for
    // those two and -1 for the other thirteen.
    int totalColumnCount = columnInfoList.size();
    Map<String, Integer> columnOffsets = new HashMap<>(totalColumnCount);
    int cursorOffset;
    for (int i = 0; i < totalColumnCount; i++) {
      cursorOffset = cursor.getColumnIndex(columnInfoList.get(i).getName());
      columnOffsets.put(columnInfoList.get(i).getName(), cursorOffset);
    }
    return columnOffsets;
  }

  @Override
  public T loadModelFromCursor(Cursor cursor, Map<String, Integer> columnOffsets) {
    return loadFromCursor(cursor, columnOffsets);
  }
}
