/*
 * Gates android.util.Log behind one static flag shared by the whole process. Each method checks
 * the flag and either forwards to the matching Log call and returns its result, or writes nothing.
 * LogAppender and TaggedLogger both write through here, so this flag also silences them.
 */
package com.elveza.android.util.log;

import android.util.Log;

/**
 * 可开关的 android.util.Log 包装，关闭时不输出日志并返回 0
*/
public class DebugLog {

    /**
     * Starts false, so a fresh process logs nothing until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static int verbose(String tag, String msg) {
        if (enabled) {
            return Log.v(tag, msg);
        } else {
            return 0;
        }
    }

    public static int verboseWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled) {
            return Log.v(tag, msg, tr);
        } else {
            return 0;
        }
    }

    public static int debug(String tag, String msg) {
        if (enabled) {
            return Log.d(tag, msg);
        } else {
            return 0;
        }
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled) {
            return Log.d(tag, msg, tr);
        } else {
            return 0;
        }
    }

    public static int info(String tag, String msg) {
        if (enabled) {
            return Log.i(tag, msg);
        } else {
            return 0;
        }
    }

    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled) {
            return Log.i(tag, msg, tr);
        } else {
            return 0;
        }
    }

    public static int warn(String tag, String msg) {
        if (enabled) {
            return Log.w(tag, msg);
        } else {
            return 0;
        }
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled) {
            return Log.w(tag, msg, tr);
        } else {
            return 0;
        }
    }

    /**
     * LogAppender sends both log4j ERROR and FATAL events down this path.
     */
    public static int error(String tag, String msg) {
        if (enabled) {
            return Log.e(tag, msg);
        } else {
            return 0;
        }

    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled) {
            return Log.e(tag, msg, tr);
        } else {
            return 0;
        }

    }

    /**
     * Takes effect for every later call from any caller, since the flag is static.
     */
    public static void setEnabled(boolean bEnabled) {
        enabled = bEnabled;
    }

}
