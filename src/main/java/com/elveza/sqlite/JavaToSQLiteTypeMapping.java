/*
 * Fixed lookup table, filled once in a static block and only read afterwards. The primitive and
 * boxed class of each type map to the same SQLiteDataType.
 */
package com.elveza.sqlite;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a Java field type to its SQLite data type; a type with no mapping gives null.
 */
public final class JavaToSQLiteTypeMapping {

    private static final Map<Class<?>, SQLiteDataType> sMapping = new HashMap<>();

    static {
        sMapping.put(boolean.class, SQLiteDataType.Boolean);
        sMapping.put(Boolean.class, SQLiteDataType.Boolean);
        sMapping.put(int.class, SQLiteDataType.Integer);
        sMapping.put(Integer.class, SQLiteDataType.Integer);
        sMapping.put(long.class, SQLiteDataType.Long);
        sMapping.put(Long.class, SQLiteDataType.Long);
        sMapping.put(float.class, SQLiteDataType.Float);
        sMapping.put(Float.class, SQLiteDataType.Float);
        sMapping.put(double.class, SQLiteDataType.Double);
        sMapping.put(Double.class, SQLiteDataType.Double);
        sMapping.put(byte.class, SQLiteDataType.Byte);
        sMapping.put(Byte.class, SQLiteDataType.Byte);
        sMapping.put(short.class, SQLiteDataType.Short);
        sMapping.put(Short.class, SQLiteDataType.Short);
        // Only byte[] maps to Blob; Byte[] and other arrays have no entry.
        sMapping.put(byte[].class, SQLiteDataType.Blob);
        sMapping.put(char.class, SQLiteDataType.Character);
        sMapping.put(Character.class, SQLiteDataType.Character);
        // Lookup uses the exact Class, so types such as Date, enums or List have no entry and give
        // null.
        sMapping.put(String.class, SQLiteDataType.Text);
    }

    private JavaToSQLiteTypeMapping() {
    }

    public static SQLiteDataType getJavaSQLiteType(Class<?> javaType) {
        // A null type gives null, the same result as an unmapped one, so callers cannot tell the
        // two cases apart.
        return javaType == null ? null : sMapping.get(javaType);
    }
}
