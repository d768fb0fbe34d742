/*
 * Bootstraps the IM stack: loads two native libraries, opens an xlog appender for the current
 * process, sets up MarsServiceProxy and starts the connection. init must run first, because the
 * other static methods go straight to MarsServiceProxy, whose static methods use its instance.
 * debugMode, set in init, picks the log level and whether console output is on.
 */
package com.elveza.mars.im;

import android.content.Context;
import android.os.Environment;
import android.os.Process;

import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class MarsInitializer {
    private static final String TAG = MarsInitializer.class.getSimpleName();

    private MarsInitializer() {
    }

    private static boolean debugMode;

    public static boolean isDebug() {
        return debugMode;
    }

    public static void init(Context context, boolean isDebug) {
        debugMode = isDebug;
        // Libraries are loaded before initXlog because the Xlog calls it makes are native.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("marsxlog");
        initXlog(context);
        // Must precede startConnection, which dereferences MarsServiceProxy.instance.
        MarsServiceProxy.init(context);
        startConnection();
    }

    public static void startConnection() {
        LogUtil.d(TAG, "mars_im startConnection");
        MarsServiceProxy.startConnection();
    }

    public static void startLogin() {
        LogUtil.d(TAG, "mars_im startLogin");
        MarsServiceProxy.startLogin();
    }

    public static void imLogout() {
        LogUtil.d(TAG, "mars_im imLogout");
        // Logout only asks the service stub to disconnect; the binding and the stored token are
        // left as they are.
        MarsServiceProxy.resetSocket();
    }

    public static void initXlog(Context context) {
        int pid = Process.myPid();
        LogUtil.d(TAG, "mars_im pid: " + pid);
        String processName = VersionUtil.getProcessName(context, pid);
        LogUtil.d(TAG, "mars_im processName: " + processName);
        // If the process name cannot be resolved, no appender is opened and Log.setLogImp is not
        // called.
        if (null != processName) {
            String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/million/log";
            String nameprefix = "million";
            // Prefix example: process "app" gives "million"; process "app:push" gives
            // "million_push", so each process writes its own log files.
            if (processName.indexOf(":") == -1) {
                nameprefix = "million";
            } else {
                nameprefix = nameprefix + "_" + processName.substring(processName.indexOf(":") + 1);
            }
            // A private app directory serves as the xlog cache directory, while logPath on
            // external storage is where the log files go.
            String cacheDir = context.getDir("xlog", Context.MODE_PRIVATE).getAbsolutePath();
            LogUtil.d(TAG, "mars_im isDebug: " + debugMode);
            if (debugMode) {
                //不用加.log的后缀，这里要特别注意下面传的都是路径，不加文件名，会自动根据规则生成文件名
                Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, cacheDir, logPath, nameprefix, "");
                Xlog.setConsoleLogOpen(true);
            } else {
                Xlog.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, cacheDir, logPath, nameprefix, "");
                Xlog.setConsoleLogOpen(false);
            }
            // From here on, Log calls, including those made through LogWrapper, reach the opened
            // Xlog appender.
            Log.setLogImp(new Xlog());
        }
    }

    public static void flushXlog() {
        // Called from MarsServiceProxy.onBackground, so buffered log lines are written out when
        // the app leaves the foreground.
        Log.appenderFlush(false);
        LogUtil.d(TAG, "mars_im flushXlog");
    }


}
