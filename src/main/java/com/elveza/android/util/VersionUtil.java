/*
 * Answers questions about the running app: version name and code from the package manager, ids
 * derived from the package name, channel, build type, process and foreground state, and SHA-1
 * digests of dex files inside the installed apk. One static flag set by setEnabled fixes the
 * running mode. A group of boolean getters derive from that flag: some are true when embedded,
 * others when standalone. The no-context methods reach the application registered by init through
 * AppContext.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.elveza.android.util.haitunutil.ChannelUtil;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 版本与运行形态：独立运行的 App，或嵌入宿主 App 运行（setEnabled(true)）
 */
public class VersionUtil {

    /** true：作为组件嵌入宿主 App 运行 */
    private static boolean sEmbedded = false;
    /**
     * Null means no override, and isOfficialBuild then reads the debuggable flag from the
     * application info.
     */
    private static Boolean sDebugMode = null;

    public static void init(Application app) {
        AppContext.init(app);
    }

    public static void setEnabled(boolean embedded) {
        // Passing true switches every mode getter below to its embedded answer.
        sEmbedded = embedded;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /**
     * Any failure, including an unknown package, becomes null, which callers turn into "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo(AppContext.getAppContext());
        // Never returns null: a missing package and a missing versionName both give the empty
        // string.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static int getVersionCode() {
        return getVersionCode(AppContext.getAppContext());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A result of 0 means the package info could not be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getAppId() {
        return AppContext.getAppContext().getPackageName();
    }

    /** 应用的英文名：包名的最后一段 */
    public static String getAppNameEN() {
        String pkg = getAppId();
        // lastIndexOf returns -1 when there is no dot, so the whole package name comes back;
        // a.b.live gives live.
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    public static String getChannel() {
        return ChannelUtil.getChannel();
    }

    /**
     * All the mode getters read sEmbedded. isStandaloneVersion, isEmlive and isTwiceExitEnabled
     * are true when standalone. The rest, from isNewVersion to isSupported, are true when
     * embedded.
     */
    public static boolean isStandaloneVersion() {
        return !sEmbedded;
    }

    public static boolean isEmlive() {
        return !sEmbedded;
    }

    public static boolean isNewVersion() {
        return sEmbedded;
    }

    public static boolean isTwiceExitEnabled() {
        return !sEmbedded;
    }

    /** 嵌入宿主时不能重启进程，只关闭自己的页面 */
    public static boolean isRestartRequired() {
        return sEmbedded;
    }

    public static boolean isRestartDisabled() {
        return sEmbedded;
    }

    public static boolean isLowVersion() {
        return sEmbedded;
    }

    public static boolean isHighVersion() {
        return sEmbedded;
    }

    public static boolean isSupported() {
        return sEmbedded;
    }

    public static boolean isOfficialBuild() {
        // An explicit setDebugMode wins; setDebugMode(false) makes this true even in a debuggable
        // build.
        if (sDebugMode != null) {
            return !sDebugMode;
        }
        return (AppContext.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** targetSdk 23 起危险权限要在运行时申请 */
    public static boolean needsPermissionRequest() {
        // Compares the app's targetSdkVersion, not the device's API level, against 23.
        return AppContext.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static boolean isNotificationBlocked(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list are both treated as not in the
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked, so a secondary
            // process such as package:push never decides the answer.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK opens the home screen in its own task. The app moves to the background without
        // finishing the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static String getProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // Fallback for when the process list lacks the pid. Application.getProcessName exists from
        // API 28 and answers only for the current process, so any other pid gives null.
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    public static boolean isMainProcess(Application app) {
        String name = getProcessName(app);
        // An unknown name counts as the main process, so work gated on this check still runs when
        // the name cannot be found.
        return name == null || name.equals(app.getPackageName());
    }

    public static String getDexFileSha1(Context context) {
        return dexSha1(context, "classes.dex");
    }

    public static String getDex2Sha1(Context context) {
        return dexSha1(context, "classes2.dex");
    }

    /** apk 中某个 dex 的 SHA-1（十六进制）；没有这个 dex 时为空串 */
    private static String dexSha1(Context context, String entryName) {
        ZipFile zip = null;
        try {
            // sourceDir is the path of the installed base apk, opened as a zip to read the dex
            // entry.
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            InputStream in = zip.getInputStream(entry);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the > 0 test also stops on a 0-byte read.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns negative bytes into 0..255, so each byte prints as two
                // lowercase hex digits; a SHA-1 digest gives 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any I/O or digest failure returns the empty string, the same as a missing entry, so
            // callers cannot tell the two apart.
            return "";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
