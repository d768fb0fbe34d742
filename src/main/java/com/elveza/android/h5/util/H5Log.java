/*
 * Static logging under one tag; String.valueOf turns a null message into the text null.
 */
package com.elveza.android.h5.util;

import android.util.Log;

/**
 * 网页容器日志
 */
public final class H5Log {

    private static final String TAG = "em_h5";

    private H5Log() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
