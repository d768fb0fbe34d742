// Stand-in for Tencent Mars xlog (a native logger that can't be had here): hands each line to the log implementation set, else the Android log.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static LogImp sLogImp;

    public static void setLogImp(LogImp imp) {
        sLogImp = imp;
    }

    public static void d(String tag, String msg) {
        log(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Xlog.LEVEL_ERROR, tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
        if (sLogImp != null) {
            sLogImp.appenderFlush(isSync);
        }
    }

    private static void log(int level, String tag, String msg) {
        if (sLogImp != null) {
            sLogImp.log(level, tag, msg);
        } else {
            android.util.Log.println(Xlog.toAndroidPriority(level), tag, String.valueOf(msg));
        }
    }
}
