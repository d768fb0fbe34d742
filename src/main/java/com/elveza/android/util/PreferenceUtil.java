/*
 * Static preference accessors that forward every call straight to PrefUtil. Values written here
 * and values written through PrefUtil therefore share one store. The class holds no state of its
 * own and adds no caching or conversion.
 */
package com.elveza.android.util;

/**
 * 与 PrefUtil 同一份存储
 */
public class PreferenceUtil {

    public static boolean getBoolean(String key, boolean defValue) {
        return PrefUtil.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return PrefUtil.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return PrefUtil.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return PrefUtil.getString(key, defValue);
    }

    /**
     * The get overloads choose the PrefUtil getter from the type of defValue. An int literal, as
     * in get(key, 0), widens to the long overload and reads a long.
     */
    public static String get(String key, String defValue) {
        return PrefUtil.getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return PrefUtil.getBoolean(key, defValue);
    }

    public static long get(String key, long defValue) {
        return PrefUtil.getLong(key, defValue);
    }

    /**
     * put writes a String or a boolean according to the static type of value. There is no int
     * overload of put, so ints go through putInt.
     */
    public static void put(String key, String value) {
        PrefUtil.putString(key, value);
    }

    public static void put(String key, boolean value) {
        PrefUtil.putBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefUtil.putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        PrefUtil.putInt(key, value);
    }

    public static void putString(String key, String value) {
        PrefUtil.putString(key, value);
    }

    public static void remove(String key) {
        PrefUtil.remove(key);
    }
}
