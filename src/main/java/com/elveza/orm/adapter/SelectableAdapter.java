/*
 * Contract for turning one cursor row into a SelectableEntry, using a column-name-to-index map
 * built from the cursor.
 */
package com.elveza.orm.adapter;

import android.database.Cursor;

import com.elveza.orm.SelectableEntry;

import java.util.Map;

public interface SelectableAdapter {

    SelectableEntry loadModelFromCursor(Cursor cursor, Map<String, Integer> columnIndexMap);

    Map<String, Integer> getColumnIndexMap(Cursor cursor);
}
