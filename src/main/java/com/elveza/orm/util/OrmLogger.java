/*
 * Sends debug and error messages to the Android log under one fixed tag; a null message logs as
 * "null".
 */
package com.elveza.orm.util;

import android.util.Log;

public final class OrmLogger {

    private static final String TAG = "EmOrm";

    private OrmLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
