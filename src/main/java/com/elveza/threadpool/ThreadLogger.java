/*
 * Writes warning and info messages to the Android log under one fixed tag, putting a placeholder
 * text in place of a null message.
 */
package com.elveza.threadpool;

import android.util.Log;

/**
 * <p/>
 * 代价不大的日志工具
 * </p>
 */

public class ThreadLogger {

    private final static String TAG = "EMTHREAD";

    public static int w(String msg) {
        return Log.w(TAG, nvl(msg));
    }

    public static String nvl(String msg) {
        return msg == null ? "PARAM ERROR, MSG CANNOT BE NULL" : msg;
    }

    public static int i(String msg) {
        return Log.i(TAG, nvl(msg));
    }

}
