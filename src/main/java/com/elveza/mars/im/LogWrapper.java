/*
 * Forwards tagged messages at four levels to the Mars xlog Log facade, which MarsInitializer
 * points at an Xlog appender.
 */
package com.elveza.mars.im;

import android.support.annotation.NonNull;

import com.tencent.mars.xlog.Log;

public class LogWrapper {
    public static void logDebug(String TAG, @NonNull String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String TAG, @NonNull String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String TAG, @NonNull String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String TAG, @NonNull String msg) {
        Log.e(TAG, msg);
    }
}
