/*
 * Implements IDatabase on top of OrmDatabaseHelper. Every operation asks the helper for the
 * writable SQLiteDatabase again and hands the call straight to it. dispose and
 * releaseSQLiteDatabase do nothing, and initialized must run before any other call.
 */
package com.elveza.orm.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.Configuration;
import com.elveza.orm.IDatabase;

final class DefaultDatabase implements IDatabase {

    private OrmDatabaseHelper mDatabaseHelper;

    public DefaultDatabase() {
    }

    @Override
    public void initialized(Context context, Configuration configuration) {
        // A null configuration leaves the helper unset, so any later call that reaches
        // getSQLiteDatabase throws NullPointerException.
        if (null != configuration) {
            mDatabaseHelper = new OrmDatabaseHelper(context, configuration);
            // The database is fetched once here and the result discarded, so the helper's open
            // work runs during initialization rather than on the first query.
            getSQLiteDatabase();
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public SQLiteDatabase getSQLiteDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }

    @Override
    public void releaseSQLiteDatabase() {
    }

    /**
     * Standard SQLiteDatabase rules apply: endTransaction commits only if setTransactionSuccessful
     * was called after beginTransaction; otherwise it rolls back.
     */
    @Override
    public void beginTransaction() {
        getSQLiteDatabase().beginTransaction();
    }

    @Override
    public void endTransaction() {
        getSQLiteDatabase().endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        getSQLiteDatabase().setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return getSQLiteDatabase().inTransaction();
    }

    @Override
    public void execRawSQL(String sql) {
        getSQLiteDatabase().execSQL(sql);
    }

    @Override
    public void execRawSQL(String sql, Object[] bindargs) {
        getSQLiteDatabase().execSQL(sql, bindargs);
    }

    /**
     * limit is the text of a LIMIT clause, and null means no limit.
     */
    @Override
    public Cursor query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        return getSQLiteDatabase().query(distinct, table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return getSQLiteDatabase().query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        return getSQLiteDatabase().query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Returns the new row ID, or -1 if SQLiteDatabase reports an error.
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getSQLiteDatabase().insert(table, nullColumnHack, values);
    }

    /**
     * Replaces any row that conflicts with the new values, or inserts a new one. Like insert, it
     * returns the row ID or -1.
     */
    @Override
    public long replace(String table, String nullColumnHack,
                        ContentValues initialValues) {
        return getSQLiteDatabase().replace(table, nullColumnHack, initialValues);
    }

    /**
     * Returns the number of rows affected.
     */
    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getSQLiteDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        return getSQLiteDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * The compiled statement is wrapped, so callers bind and run it only through IStatement.
     */
    @Override
    public IStatement compileStatement(String sql) {
        return DatabaseStatement.from(getSQLiteDatabase().compileStatement(sql));
    }
}
