/*
 * Base for request parameter builders: one Gson instance and map helpers that leave a key out when
 * an int is negative or a string is null or empty, so zero is still sent.
 */
package com.elveza.connect;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

public class RequestParams {

    protected static Gson gson = new Gson();

    protected static void putIfNonNegative(Map<String, Object> entity, String key, int value) {
        if (value >= 0) {
            entity.put(key, value);
        }
    }

    protected static void putIfNotEmpty(Map<String, Object> entity, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            entity.put(key, value);
        }
    }
}
