package com.elveza.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.internal.IStatement;

/**
 * Handle for one named database, returned by EmOrm.getDatabase. The insert, query, update and
 * delete methods mirror the SQLiteDatabase signatures their javadoc points to.
 */
public interface IDatabase {
    void initialized(Context context, Configuration configuration);
    void dispose();

    /**
     * Lets a caller check whether a transaction is already open before it begins another.
     */
    boolean inTransaction();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void execRawSQL(String sql);

    /**
     * Placeholder values travel as bind arguments. Values containing quotes or semicolons need no
     * escaping in the SQL text.
     */
    void execRawSQL(String sql, Object[] bindArgs);

    /**
     * 返回一个{@link IStatement}
     */
    IStatement compileStatement(String sql);

    /**
     * See
     * {@link SQLiteDatabase#insert(String, String, ContentValues)}
     * in the specified table.
     *
     */
    public long insert(String table, String nullColumnHack,
                       ContentValues values);

    /**
     * See
     * {@link SQLiteDatabase#replace(String, String, ContentValues)}
     * in the specified table.
     *
     */
    public long replace(String table, String nullColumnHack,
                        ContentValues initialValues);

    /**
     * See
     * {@link SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String)}.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy);

    /**
     * See
     * {@link SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String)}.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit);

    /**
     * See
     * {@link SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String)}.
     */
    public Cursor query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit);

    /**
     * See
     * {@link SQLiteDatabase#update(String, ContentValues, String, String[])}.
     */
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs);

    /**
     * See
     * {@link SQLiteDatabase#delete(String, String, String[])}.
     */
    public int delete(String table, String whereClause, String[] whereArgs);

    /**
     * See
     * {@link SQLiteDatabase#rawQuery(String, String[])}.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * Gives access to the underlying SQLiteDatabase. EmOrm.delete goes through it instead of the
     * delete method above.
     */
    SQLiteDatabase getSQLiteDatabase();

    void releaseSQLiteDatabase();
}
