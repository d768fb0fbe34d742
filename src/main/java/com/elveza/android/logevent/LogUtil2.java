/*
 * Logs messages at error level through android.util.Log, unless the global enabled switch is off.
 */
package com.elveza.android.logevent;

import android.util.Log;

public class LogUtil2 {

    public static boolean enabled = true;

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
