/*
 * Static facade forwarding to VersionUtil. getVersionName, getVersion and getAppVersion return the
 * same value. isAppRunning forwards to isStandaloneVersion and isRestored to isHighVersion.
 */
package com.elveza.android.util;

import android.app.Activity;

/**
 * 旧版页面用的版本与运行形态信息，取自 VersionUtil
 */
public class AppInfo {

    public static String getVersionName() {
        return VersionUtil.getVersionName();
    }

    public static String getVersion() {
        return VersionUtil.getVersionName();
    }

    public static String getAppVersion() {
        return VersionUtil.getVersionName();
    }

    public static int getVersionCode() {
        return VersionUtil.getVersionCode();
    }

    /**
     * Checks the foreground state using the shared application context.
     */
    public static boolean isInForeground() {
        return VersionUtil.isAppInForeground(AppContext.getAppContext());
    }

    public static boolean isAppRunning() {
        return VersionUtil.isStandaloneVersion();
    }

    public static boolean isTwiceExitEnabled() {
        return VersionUtil.isTwiceExitEnabled();
    }

    public static boolean isRestored() {
        return VersionUtil.isHighVersion();
    }

    public static boolean needsPermissionRequest() {
        return VersionUtil.needsPermissionRequest();
    }

    public static void backToHome(Activity activity) {
        VersionUtil.goHome(activity);
    }
}
