/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the handler it
 * replaced. Each uncaught throwable is counted through CrashCountManager, its full stack trace is
 * written to the crash log, and CrashCountManager.restartApp() runs last.
 */
package com.elveza.modulebase;

import android.content.Context;

import com.elveza.android.util.haitunutil.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Should run after CrashCountManager.init(); otherwise recordCrash starts from 0 and
     * overwrites the stored counts.
     */
    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleCrash(ex)) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * A null throwable counts as handled and records nothing. The crash is counted and stored
     * before restartApp finishes the activities.
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return true;
        }
        ex.getLocalizedMessage();
        CrashCountManager.getInstance().recordCrash();
        logStackTrace(ex);
        CrashCountManager.getInstance().restartApp();
        return true;
    }

    /**
     * Prints the trace, then each nested cause in turn, into one string that is logged as a single
     * crash entry with the top-level message.
     */
    private String logStackTrace(Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String exceptionAsString = stringWriter.toString();
        printWriter.close();
        LogUtil.crashWtf("CrashHandler", "CrashHandler STACK_TRACE:" + exceptionAsString + "CrashHandler ex Message:" + ex.getMessage());
        return null;
    }
}
