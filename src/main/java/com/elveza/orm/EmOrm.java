package com.elveza.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elveza.orm.adapter.BaseTableAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.internal.DatabaseModelInfoManager;
import com.elveza.orm.internal.DatabasePool;
import com.elveza.orm.internal.ISelectableInfo;
import com.elveza.orm.internal.TableInfo;
import com.elveza.orm.util.OrmLogger;
import com.elveza.sqlite.JavaToSQLiteTypeMapping;
import com.elveza.sqlite.SQLiteDataType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Static entry point that reaches databases by name through DatabasePool. Every per-database
 * method looks the database up again on each call.
 */
public class EmOrm {

    public static void initModule(String module) {
        OrmAdapterManager.initModuleClassMap(module);
    }

    /**
     * Configurations are registered in list order. An empty list registers nothing.
     */
    public static void initialize(Context context, List<Configuration> configurationList) {
        // 添加库
        for (Configuration configuration : configurationList) {
            DatabasePool.getInstance().initializeDatabase(context, configuration);
        }
    }

    public static void initialize(Context context, Configuration configuration) {
        // 添加库
        DatabasePool.getInstance().initializeDatabase(context, configuration);
    }

    public static void dispose(String databaseName) {

    }

    /**
     * The wrappers below treat a null result as an unknown database name.
     */
    public static IDatabase getDatabase(String name) {
        return DatabasePool.getInstance().getDatabase(name);
    }

    /**
     * Execute raw SQL statement <br/>
     * If the SQL statement contain sensitive placeholder use{@link #execRawSQL(String, String, Object[])}
     *
     * @param databaseName      database name
     * @param sql               the SQL statement to be executed
     */
    public static final void execRawSQL(String databaseName, String sql) {
        // An unknown database name is only logged. The statement is skipped and the caller gets no
        // signal.
        final IDatabase db = getDatabase(databaseName);
        if (db == null) {
            OrmLogger.d("execRawSQL from database " + databaseName + " not exist");
            return;
        }
        db.execRawSQL(sql);
    }

    /**
     * Execute raw SQL statement with bindArgs
     *
     * @param databaseName      database name
     * @param sql               the SQL statement to be executed
     * @param bindArgs          the arguments of SQL's placeholders
     */
    public static final void execRawSQL(String databaseName, String sql, Object[] bindArgs) {
        final IDatabase db = getDatabase(databaseName);
        if (db == null) {
            OrmLogger.d("execRawSQL from database " + databaseName + " not exist");
            return;
        }
        db.execRawSQL(sql, bindArgs);
    }

    /**
     * Runs the provided SQL and returns a cursor over the result set.
     * @param databaseName 数据库名字
     * @param sql the SQL query. The SQL string must not be ; terminated
     * @param selectionArgs You may include ?s in where clause in the query,
     *     which will be replaced by the values from selectionArgs. The
     *     values will be bound as Strings.
     * @return A {@link Cursor} object, which is positioned before the first entry. Note that
     * {@link Cursor}s are not synchronized, see the documentation for more details.
     */
    public static final Cursor rawQuery(String databaseName, String sql, String[] selectionArgs) {
        // The cursor stays null when the database name is unknown, so callers must check it before
        // moving it or closing it.
        Cursor cursor = null;
        final IDatabase db = getDatabase(databaseName);
        if (db == null) {
            OrmLogger.d("rawQuery from database " + databaseName + " not exist");
        } else {
            cursor = db.rawQuery(sql, selectionArgs);
        }
        return cursor;
    }

    public static final int delete(String databaseName, String tableName, String whereClause, String [] args) {
        // -1 marks an unknown database name. A real delete returns the affected row count, which
        // is 0 or more.
        int count = -1;
        final IDatabase db = getDatabase(databaseName);
        if (db == null) {
            OrmLogger.d("delete from database " + databaseName + " not exist");
        } else {
            // This goes to the SQLiteDatabase directly. A null whereClause deletes every row of
            // the table.
            count = db.getSQLiteDatabase().delete(tableName, whereClause, args);
        }
        return count;
    }

    /**
     * Returns a TableEntry which has its fields populated from columns in
     * the current Cursor position.
     *
     * @param EntryType
     *            A {@link TableEntry} class from which the returned entity is of
     *            its instance.
     * @param cursor
     *            A {@link Cursor} returned by query or raw query
     * @return TableEntry instance
     */
    @SuppressWarnings("unchecked")
    public final static <T extends SelectableEntry> T loadFromCursor(Class<? extends TableEntry> EntryType, Cursor cursor) {
        // The adapter is chosen by the entry class passed in. The cursor must already be
        // positioned on a row.
        BaseTableAdapter adapter = OrmAdapterManager.getTableAdapter(EntryType);
        return (T) adapter.loadFromCursor(cursor, null);
    }

    @SuppressWarnings("unchecked")
    public final static <T extends SelectableEntry> T loadViewEntryFromCursor(Class<? extends ViewEntry> EntryType, Cursor cursor) {
        return (T) OrmAdapterManager.getViewAdapter(EntryType).loadViewEntryFromCursor(cursor, null);
    }

    public final static <T extends SelectableEntry> T loadFromCursor(Class<? extends TableEntry> EntryType,
        Cursor cursor, HashMap<String, Integer> indexMapHolder) {
        return loadFromCursor(EntryType, cursor);
    }

    public final static <T extends SelectableEntry> T loadViewEntryFromCursor(Class<? extends ViewEntry> EntryType,
        Cursor cursor, HashMap<String, Integer> indexMapHolder) {
        return loadViewEntryFromCursor(EntryType, cursor);
    }


    /**
     * Reflective loader. It builds the entry through its public no-arg constructor and copies each
     * mapped column into the matching field. It returns null when construction fails.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    private final static <T extends SelectableEntry> T newSelectableEntry(Class<? extends SelectableEntry> EntryType,
        Cursor cursor, ISelectableInfo selectableInfo, HashMap<String, Integer> indexMapHolder) {
        T selectableEntry = null;
        Object entry = null;
        try {
            // getConstructor finds only a public no-arg constructor. Any failure here is logged
            // and ends in a null result.
            entry =EntryType.getConstructor().newInstance();
        } catch (Throwable e) {
            OrmLogger.e("newSelectableEntry error --->>>", e);
        }
        if (entry == null)
            return null;
        selectableEntry = (T) EntryType.cast(entry);

        int index = -1;
        Object fieldValue = null;
        for (Field field : selectableInfo.getFields()) {
            index = -1;
            if (indexMapHolder == null)
                indexMapHolder = new HashMap<String, Integer>(cursor.getColumnCount());
            // The column-name-to-index map is built once from the cursor and then reused for later
            // fields. A non-empty map passed in by the caller is used as is, so it must match this
            // cursor's column order.
            if (indexMapHolder != null && indexMapHolder.size() <= 0) {
                int i = 0;
                for (String columnName : cursor.getColumnNames()) {
                    indexMapHolder.put(columnName, i);
                    i++;
                }
            }
            String columnName = selectableInfo.getColumnName(field);
            Integer temp = indexMapHolder.get(columnName);
            index = (temp == null) ? -1 : temp;
            // A field whose column is absent from the result set keeps its initial value.
            if (index < 0)
                continue;
            field.setAccessible(true);
            // For SQL NULL no value is read, so primitive fields keep their defaults (0, false)
            // instead of being overwritten.
            boolean nullValue = cursor.isNull(index);
            Class<?> fieldType = field.getType();
            fieldValue = null;
            if (!nullValue) {
                SQLiteDataType sqliteDataType = JavaToSQLiteTypeMapping.getJavaSQLiteType(fieldType);
                // Field types with no SQLite mapping are read as text.
                if (sqliteDataType == null)
                    sqliteDataType = SQLiteDataType.Text;
                switch (sqliteDataType) {
                    case Boolean:
                        int dbValue = cursor.getInt(index);
                        boolean fValue = false;
                        // Any nonzero value reads as true. For example, 2 gives true and 0 gives
                        // false.
                        if (dbValue == 0) {
                            fValue = false;
                        } else {
                            fValue = true;
                        }
                        fieldValue = fValue;
                        break;
                    case Integer:
                        fieldValue = cursor.getInt(index);
                        break;
                    case Long:
                        fieldValue = cursor.getLong(index);
                        break;
                    case Float:
                        fieldValue = cursor.getFloat(index);
                        break;
                    case Double:
                        fieldValue = cursor.getDouble(index);
                        break;
                    case Byte:
                        fieldValue = cursor.getInt(index);
                        break;
                    case Short:
                        fieldValue = cursor.getInt(index);
                        break;
                    case Blob:
                        fieldValue = cursor.getBlob(index);
                        break;
                    case Character:
                        // Only the first character is kept, so "ab" gives 'a'. An empty string
                        // leaves the field unset.
                        String str = cursor.getString(index);
                        if (str.length() > 0) {
                            fieldValue = str.charAt(0);
                        }
                        break;
                    case Text:
                    default:
                        fieldValue = cursor.getString(index);
                }
            }
            // fieldValue is still null for a NULL column or an empty character string. In both cases
            // the field is left untouched.
            if (fieldValue != null) {
                try {
                    field.set(entry, fieldValue);
                } catch (IllegalArgumentException e) {
                    OrmLogger.e("loadFromCursor error--->>>", e);
                } catch (IllegalAccessException e) {
                    OrmLogger.e("loadFromCursor error--->>>", e);
                }
            }

        }
        return selectableEntry;
    }


    /**
     * Save a model instance in a table of the bound database
     *
     * @param tableName    the name of the table in which to save the specified model.
     * @param entry   the model instance to save
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    @Deprecated
    public final static long save(String databaseName, String tableName, TableEntry entry) {
        // Every non-null field becomes a column value, except the auto-increment column.
        TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(entry.getClass());
        final IDatabase db = getDatabase(databaseName);
        ContentValues v = new ContentValues();
        Object fieldValue = null;
        for (Field field : tableInfo.getFields()) {
            String columnName = tableInfo.getColumnName(field);
            // The auto-increment column is left out so SQLite assigns the row id.
            if (tableInfo.isAutoIncrementColumn(columnName))
                continue;
            Class<?> fieldType = field.getType();
            field.setAccessible(true);
            try {
                fieldValue = field.get(entry);
                // Null fields are not put at all. The column then takes its table default rather
                // than an explicit NULL.
                if (fieldValue == null)
                    continue;
                SQLiteDataType sqliteDataType = JavaToSQLiteTypeMapping.getJavaSQLiteType(fieldType);
                // Unmapped field types are stored through toString().
                if (sqliteDataType == null)
                    sqliteDataType = SQLiteDataType.Text;
                switch (sqliteDataType) {
                    case Boolean:
                        v.put(columnName, (Boolean) fieldValue);
                        break;
                    case Integer:
                        v.put(columnName, (Integer) fieldValue);
                        break;
                    case Long:
                        v.put(columnName, (Long) fieldValue);
                        break;
                    case Float:
                        v.put(columnName, (Float) fieldValue);
                        break;
                    case Double:
                        v.put(columnName, (Double) fieldValue);
                        break;
                    case Byte:
                        v.put(columnName, (Byte) fieldValue);
                        break;
                    case Short:
                        v.put(columnName, (Short) fieldValue);
                        break;
                    case Blob:
                        v.put(columnName, (byte[]) fieldValue);
                        break;
                    case Character:
                        // A Character is stored as a one-character string, which matches the
                        // loader reading back its first character.
                        v.put(columnName, fieldValue.toString());
                        break;
                    case Text:
                    default:
                        v.put(columnName, fieldValue.toString());
                }
            } catch (IllegalArgumentException e) {
                OrmLogger.e("save error--->>>", e);
            } catch (IllegalAccessException e) {
                OrmLogger.e("save error--->>>", e);
            }
        }
        return db.insert(tableName, null, v);
    }


    /**
     * Replace a model instance in a table of the bound database
     *
     * @param tableName    the name of the table in which to save the specified model.
     * @param entry   the model instance to save
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    @Deprecated
    public final static long replace(String databaseName, String tableName, TableEntry entry) {
        // This uses the same field-to-column mapping as save. SQLite REPLACE deletes a row that
        // conflicts on a unique or primary key, then inserts. Columns left out here take their
        // defaults rather than the old row's values.
        TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(entry.getClass());
        final IDatabase db = getDatabase(databaseName);
        ContentValues v = new ContentValues();
        Object fieldValue = null;
        for (Field field : tableInfo.getFields()) {
            String columnName = tableInfo.getColumnName(field);
            // Because the auto-increment column is skipped, a conflict can only come from another
            // UNIQUE or primary-key column.
            if (tableInfo.isAutoIncrementColumn(columnName))
                continue;
            Class<?> fieldType = field.getType();
            field.setAccessible(true);
            try {
                fieldValue = field.get(entry);
                if (fieldValue == null)
                    continue;
                SQLiteDataType sqliteDataType = JavaToSQLiteTypeMapping.getJavaSQLiteType(fieldType);
                if (sqliteDataType == null)
                    sqliteDataType = SQLiteDataType.Text;
                switch (sqliteDataType) {
                    case Boolean:
                        v.put(columnName, (Boolean) fieldValue);
                        break;
                    case Integer:
                        v.put(columnName, (Integer) fieldValue);
                        break;
                    case Long:
                        v.put(columnName, (Long) fieldValue);
                        break;
                    case Float:
                        v.put(columnName, (Float) fieldValue);
                        break;
                    case Double:
                        v.put(columnName, (Double) fieldValue);
                        break;
                    case Byte:
                        v.put(columnName, (Byte) fieldValue);
                        break;
                    case Short:
                        v.put(columnName, (Short) fieldValue);
                        break;
                    case Blob:
                        v.put(columnName, (byte[]) fieldValue);
                        break;
                    case Character:
                        v.put(columnName, fieldValue.toString());
                        break;
                    case Text:
                    default:
                        v.put(columnName, fieldValue.toString());
                }
            } catch (IllegalArgumentException e) {
                OrmLogger.e("save error--->>>", e);
            } catch (IllegalAccessException e) {
                OrmLogger.e("save error--->>>", e);
            }
        }
        return db.replace(tableName, null, v);
    }

}
