/*
 * Pretty-prints config JSON for display. Empty input gives empty output, and text that fails to
 * parse is returned unchanged.
 */
package com.elveza.android.tradelite.util;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Formats config json for display.
 */
public class ConfigTextUtil {

    /**
     * Re-serialises the parsed tree with pretty printing; any parse exception falls back to the
     * raw input.
     */
    public static String format(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(json));
        } catch (Exception e) {
            return json;
        }
    }
}
