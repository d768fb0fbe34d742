/*
 * Stores app settings in one private SharedPreferences file named em_pref, fetched from the
 * application context on each call. Each reader takes a default that it returns when the key is
 * missing. Each writer commits its change with apply, so the in-memory value changes at once and
 * the disk write follows later. The get, put, save and set overloads only forward to the typed
 * methods, and string lists are stored as one JSON array string under their key.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的键值存储（SharedPreferences）
 */
public class PrefUtil {

    private static final String PREF_NAME = "em_pref";

    private static SharedPreferences prefs() {
        // getSharedPreferences returns the same cached instance for the same name within the
        // process, so calling it on every access does not reload the file.
        return AppContext.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasKey(String key) {
        return prefs().contains(key);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes in the background and reports no failure; reads in this process see the new
        // value immediately.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        putLong(key, value);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    /**
     * 字符串列表按 JSON 数组存放；没有或读不出时给出空列表
     */
    public static List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        // null, rather than an empty string, marks a missing key, so any stored string, even an
        // empty one, goes to the JSON parser.
        String json = prefs().getString(key, null);
        if (json == null) {
            return list;
        }
        try {
            // An empty or malformed string makes this throw JSONException.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString converts non-string elements to text, so a stored 5 reads back as "5".
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On a parse error, the items already read are dropped, so the result is either the
            // whole list or an empty one.
            list.clear();
        }
        return list;
    }

    public static void putStringList(String key, List<String> list) {
        JSONArray array = new JSONArray();
        // list must not be null, because iterating over null throws NullPointerException.
        for (String item : list) {
            array.put(item);
        }
        // Stored as a plain string, so getString on the same key returns the raw JSON text, for
        // example ["a","b"].
        putString(key, array.toString());
    }

    public static void removeList(String key) {
        remove(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clear() {
        // Removes every key in the em_pref file.
        prefs().edit().clear().apply();
    }
}
