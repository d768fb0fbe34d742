/*
 * Static logging front end. init sets the default tag and debug flag, and restores from
 * preferences whether file writing is on. Each v, d, i, w and e call goes through print, which
 * sends the message to Logcat only in debug mode and appends INFO and higher to a daily file. The
 * wtf, crashWtf and pushWtf methods always go to Logcat, and also to the file when writing is on.
 * Every file line carries the time, the user id and name set earlier, the tag and the message. All
 * state is static and shared by every caller.
 */
package com.elveza.android.util.haitunutil;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用日志：debug 时输出到 Logcat；打开写文件后同时追加到 LOG_FILE_PATH 下的日志文件
 */
public class LogUtil {

    public static final String LOG_FILE_NAME = "_log.txt";
    /**
     * Computed once at class load. Each day writes its own file in this folder, named with the
     * date followed by LOG_FILE_NAME.
     */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "emlive" + File.separator + "log" + File.separator;
    public static final String LOG_FILE_ZIP_PATH = LOG_FILE_PATH + "log.zip";

    private static final String PREF_OPEN_LOG = "log_open_and_write";

    private static String sTag = "LogUtil";
    private static boolean sDebug = false;
    private static boolean sWriteFile = false;
    private static String sUserId = "";
    private static String sUserName = "";

    /**
     * app must not be null. Until init runs, the defaults apply: print gives no Logcat output and
     * nothing is written to the file.
     */
    public static void init(String tag, Application app, boolean debug) {
        sTag = tag;
        sDebug = debug;
        sWriteFile = app.getSharedPreferences("log_util", 0).getBoolean(PREF_OPEN_LOG, false);
    }

    public static boolean isOpenLog() {
        return sWriteFile;
    }

    public static void openLogAndWrite() {
        setWrite(true);
    }

    public static void closeLogAndWrite() {
        setWrite(false);
    }

    /**
     * The flag takes effect at once, but it is saved only when AppContext is available; otherwise
     * the next init restores the saved value.
     */
    private static void setWrite(boolean write) {
        sWriteFile = write;
        if (com.elveza.android.util.AppContext.getAppContext() != null) {
            com.elveza.android.util.AppContext.getAppContext().getSharedPreferences("log_util", 0).edit()
                    .putBoolean(PREF_OPEN_LOG, write).apply();
        }
    }

    public static void setUserId(String userId) {
        // A null id becomes an empty string, so file lines never show the word null for the user.
        sUserId = userId == null ? "" : userId;
    }

    public static void setUserName(String userName) {
        sUserName = userName == null ? "" : userName;
    }

    public static void v(String msg) {
        v(sTag, msg);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        w(sTag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(Throwable tr) {
        e(sTag, tr);
    }

    public static void e(String tag, Throwable tr) {
        print(Log.ERROR, tag, stackTrace(tr));
    }

    public static void e(String tag, Throwable tr, String msg) {
        print(Log.ERROR, tag, msg + "\n" + stackTrace(tr));
    }

    /**
     * 重要日志：总是输出到 Logcat，打开写文件时同时写入文件
     */
    public static void wtf(String msg) {
        wtf(sTag, msg);
    }

    public static void wtf(String tag, String msg) {
        Log.w(tag, msg);
        write(tag, msg);
    }

    public static void wtf(String msg, Throwable tr) {
        wtf(sTag, msg + "\n" + stackTrace(tr));
    }

    public static void crashWtf(String tag, String msg) {
        Log.e(tag, msg);
        write(tag, msg);
    }

    public static void pushWtf(String tag, String msg) {
        wtf(tag, "push " + msg);
    }

    private static void print(int level, String tag, String msg) {
        if (sDebug) {
            Log.println(level, tag, msg == null ? "null" : msg);
        }
        // Log levels rise from VERBOSE to ERROR, so only INFO, WARN and ERROR reach the file;
        // verbose and debug never do, even when writing is on.
        if (level >= Log.INFO) {
            write(tag, msg);
        }
    }

    /**
     * A null throwable yields the text "null" instead of failing.
     */
    private static String stackTrace(Throwable tr) {
        if (tr == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * synchronized so that concurrent callers append whole lines without interleaving. The file is
     * opened in append mode and closed on every call. If the folder cannot be created, the message
     * is dropped without notice; write errors go only to Logcat.
     */
    private static synchronized void write(String tag, String msg) {
        if (!sWriteFile) {
            return;
        }
        Date now = new Date();
        File dir = new File(LOG_FILE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Both formats use the same Date, so the day in the file name always matches the time on
        // the line.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now);
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, day + LOG_FILE_NAME), true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + sUserId + " " + sUserName
                    + " " + tag + ": " + msg + "\n");
        } catch (Exception e) {
            Log.w(sTag, "write log failed: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
