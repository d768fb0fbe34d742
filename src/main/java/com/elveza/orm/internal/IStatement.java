/*
 * Binding and execution operations for a precompiled SQL statement. The OrNull variants accept a
 * null value and bind SQL NULL in its place. The other bind methods expect a value to be present.
 */
package com.elveza.orm.internal;

public interface IStatement {
    void bindString(int index, String value);

    void bindStringOrNull(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindNumber(int index, Number value);

    void bindNumberOrNull(int index, Number value);

    void bindDouble(int index, double value);

    void bindDoubleOrNull(int index, Double value);

    void bindFloatOrNull(int index, Float value);

    void bindBlob(int index, byte[] value);

    void bindBlobOrNull(int index, byte[] value);

    void close();

    void clearBindings();

    void execute();

    long executeInsert();
}
