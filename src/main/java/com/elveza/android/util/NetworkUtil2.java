/*
 * Forwards to NetworkUtil and VersionUtil. isConnected and isAvailable give the same answer, and
 * so do getVersionName and getAppVersion.
 */
package com.elveza.android.util;

/**
 * 旧版页面用的网络与运行形态判断
 */
public class NetworkUtil2 {

    public static boolean isConnected() {
        return NetworkUtil.hasActiveNetwork();
    }

    public static boolean isAvailable() {
        return NetworkUtil.hasActiveNetwork();
    }

    /** 嵌在宿主 App 里运行 */
    public static boolean isEmbedded() {
        // Defined as the opposite of VersionUtil.isStandaloneVersion, so the two are never both
        // true.
        return !VersionUtil.isStandaloneVersion();
    }

    public static boolean isPermissionCheckNeeded() {
        return VersionUtil.needsPermissionRequest();
    }

    public static String getVersionName() {
        return VersionUtil.getVersionName();
    }

    public static String getAppVersion() {
        return VersionUtil.getVersionName();
    }
}
