/*
 * Static checks on the app and process the push code runs in: whether the package is the fixed
 * one, and whether the current pid belongs to the process named after the package.
 */
package com.elveza.android.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 推送所在应用与进程的判断
 */
public final class PushAppUtil {

    /**
     * Compared exactly with Context.getPackageName.
     */
    private static final String HAITUN_PACKAGE = "com.elveza.calrarex";

    private PushAppUtil() {
    }

    /**
     * 是否运行在海豚直播app中
     */
    public static boolean isHaitunApp(Context context) {
        return context != null && HAITUN_PACKAGE.equals(context.getPackageName());
    }

    /**
     * 当前进程是否为主进程（进程名与包名相同）
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both the system service and its process list may be null; either case counts as not the
        // main process.
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        // Looks up this process by pid. Only a process whose name equals the package name is main,
        // so a process named "pkg:push" gives false.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return TextUtils.equals(info.processName, context.getPackageName());
            }
        }
        return false;
    }
}
