/*
 * Sends Tinker's log calls to android.util.Log and drops any message whose level is below
 * logLevel. Error stack traces are always printed.
 */
package com.calrarex.tinker.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class AndroidTinkerLog implements TinkerLog.TinkerLogImp {
    // minimum level to print: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    private static int logLevel = 0;

    @Override
    public void v(String tag, String msg, Object... obj) {
        if (AndroidTinkerLog.logLevel <=  0) {
            // A call with no extra arguments passes an empty, non-null array, so String.format
            // still runs and a stray '%' in msg would be parsed as a format specifier.
            Log.v(tag, obj != null ? String.format(msg, obj) : msg);
        }
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        if (AndroidTinkerLog.logLevel <=  2) {
            Log.i(tag, obj != null ? String.format(msg, obj) : msg);
        }
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        if (AndroidTinkerLog.logLevel <=  3) {
            Log.w(tag, obj != null ? String.format(msg, obj) : msg);
        }
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        if (AndroidTinkerLog.logLevel <=  1) {
            Log.d(tag, obj != null ? String.format(msg, obj) : msg);
        }
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        if (AndroidTinkerLog.logLevel <=  4) {
            Log.e(tag, obj != null ? String.format(msg, obj) : msg);
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        // Ignores logLevel, so stack traces print at error level whatever the threshold is.
        String log = obj == null ? format : String.format(format, obj);
        // A null formatted message becomes "" so that the stack trace still prints.
        Log.e(tag, (log == null ? "" : log) + "  " + Log.getStackTraceString(tr));
    }
}
