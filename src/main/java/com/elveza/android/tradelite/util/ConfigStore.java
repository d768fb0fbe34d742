/*
 * Static wrapper over the private SharedPreferences file "trade_lite_config". It holds the current
 * and default configs as Gson JSON strings, plus boolean flags under caller-given keys.
 * AppContext.init must have run first. Writes use apply, which returns before the data is written
 * to disk.
 */
package com.elveza.android.tradelite.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.util.AppContext;
import com.google.gson.Gson;

/**
 * Stores the trade lite app config (current and default) and flags in SharedPreferences.
 */
public class ConfigStore {

    private static final String PREFS_NAME = "trade_lite_config";
    private static final String KEY_CONFIG = "config_json";
    private static final String KEY_DEFAULT_CONFIG = "default_config_json";

    private static SharedPreferences getPrefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveConfig(TradeLiteAppConfig config) {
        // Overwrites the stored current config with its JSON form.
        getPrefs().edit().putString(KEY_CONFIG, new Gson().toJson(config)).apply();
    }

    public static void saveDefaultConfig(TradeLiteAppConfig config) {
        getPrefs().edit().putString(KEY_DEFAULT_CONFIG, new Gson().toJson(config)).apply();
    }

    public static String getConfigJson() {
        // Returns the stored JSON, or the empty default when nothing was saved.
        return getPrefs().getString(KEY_CONFIG, "");
    }

    public static String getDefaultConfigJson() {
        return getPrefs().getString(KEY_DEFAULT_CONFIG, "");
    }

    public static boolean getBoolean(String key) {
        // A key never written reads as false.
        return getPrefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
