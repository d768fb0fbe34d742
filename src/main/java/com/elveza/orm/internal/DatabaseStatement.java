/*
 * Adapts an Android SQLiteStatement to IStatement, forwarding each call to it. The OrNull variants
 * bind SQL NULL when the value is null. Numbers are bound through longValue, so fractional parts
 * are dropped, while Float and Double values go through bindDouble. Bind indexes follow
 * SQLiteStatement and start at 1.
 */
package com.elveza.orm.internal;

import android.database.sqlite.SQLiteStatement;

public class DatabaseStatement implements IStatement {
    private SQLiteStatement statement;

    public static DatabaseStatement from(SQLiteStatement statement) {
        return new DatabaseStatement(statement);
    }

    public DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public void bindString(final int index, final String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindStringOrNull(final int index, final String value) {
        if (value != null) {
            bindString(index, value);
        } else {
            bindNull(index);
        }
    }

    @Override
    public void bindNull(final int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(final int index, final long value) {
        statement.bindLong(index, value);
    }

    /**
     * The value must not be null. A decimal such as 2.7 is truncated and bound as 2.
     */
    @Override
    public void bindNumber(final int index, final Number value) {
        bindLong(index, value.longValue());
    }

    @Override
    public void bindNumberOrNull(final int index, final Number value) {
        if (value != null) {
            bindLong(index, value.longValue());
        } else {
            bindNull(index);
        }
    }

    @Override
    public void bindDouble(final int index, final double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindDoubleOrNull(final int index, final Double value) {
        if (value != null) {
            bindDouble(index, value);
        } else {
            bindNull(index);
        }
    }

    @Override
    public void bindFloatOrNull(final int index, final Float value) {
        if (value != null) {
            bindDouble(index, value);
        } else {
            bindNull(index);
        }
    }

    @Override
    public void bindBlob(final int index, final byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindBlobOrNull(final int index, final byte[] value) {
        if (value != null) {
            bindBlob(index, value);
        } else {
            bindNull(index);
        }
    }
}
