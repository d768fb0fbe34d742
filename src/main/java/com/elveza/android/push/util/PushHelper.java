/*
 * Static helpers for shared preferences used across processes, checks on the device and package,
 * and detecting whether the caller runs in the app's main process.
 */
package com.elveza.android.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.List;

public class PushHelper {

    public static SharedPreferences getCompatPrefs(String name, Context context, int mode) {
        // Adds MODE_MULTI_PROCESS above API 9, so MODE_PRIVATE (0) becomes 4.
        return context.getSharedPreferences(name,
                Build.VERSION.SDK_INT > 9 ? (mode | Context.MODE_MULTI_PROCESS) : mode);
    }

    public static boolean isXiaomi() {
        // && binds tighter than ||, so a case-insensitive match on either the manufacturer or the
        // brand is enough.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                || Build.BRAND != null && Build.BRAND.equalsIgnoreCase("Xiaomi");
    }

    public static boolean isHaitunApp(@NonNull Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        // Compares the app's package name with one fixed package name.
        return "com.elveza.calrarex".equals(packageName);
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // A null or empty process list counts as not main.
        if (null == processInfos || processInfos.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Needs both the current pid and a process named after the package, so a secondary
            // process such as package:remote returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

}
