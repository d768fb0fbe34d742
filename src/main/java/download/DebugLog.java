/*
 * Sends tagged messages to Android's debug log only while the static switch, initially off, is
 * enabled.
 */
package download;

import android.util.Log;

public class DebugLog {
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean debugEnabled){
        DebugLog.debugEnabled = debugEnabled;
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
