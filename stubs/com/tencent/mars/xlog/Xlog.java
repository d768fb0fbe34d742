// Stand-in for Tencent Mars xlog (a native logger that can't be had here): lines at or above the opened level go to the
// Android log when the console is open, and are appended to <logDir>/<prefix>.log.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static int sLevel = LEVEL_INFO;
    private static boolean sConsole;
    private static Writer sWriter;

    /**
     * The mode, cacheDir and pubKey are ignored, and lines are written as plain text to
     * <prefix>.log. Mars xlog, by contrast, compresses its log files and encrypts them when given
     * a public key.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        sLevel = level;
        try {
            File dir = new File(logDir);
            if (dir.isDirectory() || dir.mkdirs()) {
                sWriter = new FileWriter(new File(dir, namePrefix + ".log"), true);
            }
        } catch (IOException e) {
            sWriter = null;
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        sConsole = isOpen;
    }

    static int toAndroidPriority(int level) {
        switch (level) {
            case LEVEL_VERBOSE:
                return android.util.Log.VERBOSE;
            case LEVEL_DEBUG:
                return android.util.Log.DEBUG;
            case LEVEL_INFO:
                return android.util.Log.INFO;
            case LEVEL_WARNING:
                return android.util.Log.WARN;
            default:
                return android.util.Log.ERROR;
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < sLevel) {
            return;
        }
        if (sConsole) {
            android.util.Log.println(toAndroidPriority(level), tag, String.valueOf(msg));
        }
        synchronized (Xlog.class) {
            if (sWriter != null) {
                try {
                    sWriter.write(System.currentTimeMillis() + " " + level + " " + tag + " " + msg + "\n");
                } catch (IOException e) {
                    sWriter = null;
                }
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            if (sWriter != null) {
                try {
                    sWriter.flush();
                } catch (IOException e) {
                    sWriter = null;
                }
            }
        }
    }
}
