/*
 * Shared base for view adapters: holds the view's name, its column metadata and the clauses of the
 * query behind the view, and follows the same cursor-reading steps as the table adapters.
 * getColumnIndexMap finds each declared column's offset once, and loadModelFromCursor passes those
 * offsets to the subclass's loadViewEntryFromCursor.
 */
package com.elveza.orm.adapter;

import android.database.Cursor;

import com.elveza.orm.ViewEntry;
import com.elveza.orm.annotation.AnnotationConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseViewAdapter<T extends ViewEntry> implements SelectableAdapter {
  public List<ViewColumnInfo> columnInfoList;

  public String viewName;

  public Class<T> entryClass;

  public String databaseName;

  /**
   * The view type.
   */
  public AnnotationConstant.ViewType viewType;

  /**
   * Specify which tables join at here.
   */
  public String from;

  /**
   * Specify the where clause.
   */
  public String where;

  /**
   * The distinct clause.
   */
  public boolean isDistinct;

  /**
   * The group by clause.
   */
  public String groupBy;

  /**
   * The having clause.
   */
  public String having;

  /**
   * Specify the order by clause.
   */
  public String orderBy;

  /**
   * Specify the limit clause.
   */
  public String limit;

  protected abstract void initViewColumnInfoList();

  public void setDatabaseName(String databaseName) {
    // Unlike the table adapter's setter, this one stores any value, including null or an empty
    // string.
    this.databaseName = databaseName;
  }

  protected boolean isColumnValid(Cursor cursor, int index) {
    // Index -1, meaning the column is not in the cursor, and a SQL NULL value both count as
    // absent.
    return (index != -1) && !cursor.isNull(index);
  }

  @Override
  public Map<String, Integer> getColumnIndexMap(Cursor cursor) {
    // Makes one entry per declared view column, with -1 where the cursor lacks it, so subclasses
    // can skip a name lookup for every row.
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
    return loadViewEntryFromCursor(cursor, columnOffsets);
  }

  public abstract T loadViewEntryFromCursor(Cursor cursor, Map<String, Integer> columnOffsets);
}
