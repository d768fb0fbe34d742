/*
 * Sends info and error messages to a LogListener when one is set, and otherwise to logcat.
 */
package com.elveza.android.push.sdk;

import android.util.Log;

public class PushLogger {

    /**
     * Uses PushService's simple name, so both classes log under the same tag.
     */
    private final static String TAG = PushService.class.getSimpleName();
    private static LogListener listener = null;


    public static void info(String message) {
        if (listener != null) {
            listener.info(message);
        } else {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        if (listener != null) {
            listener.error(message);
        } else {
            Log.e(TAG, message);
        }
    }

    public abstract static class LogListener {
        public abstract void info(String message);

        public abstract void error(String message);
    }
}
