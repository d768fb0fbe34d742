/*
 * Answers questions about the device: screen size, model strings, whether it is an emulator,
 * whether the system version is new enough for live streaming or Weex, whether memory is low, and
 * whether a network is connected. init caches the screen size in static fields, and the size
 * getters read those fields back. Until init has run, the getters fall back to the context's
 * resource display metrics. The many near-duplicate methods forward to or repeat a single check
 * each, so methods with the same meaning always agree.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 机型信息与能力判断
 */
public class DeviceUtil {

    /** 直播推流（MediaCodec 的 Surface 输入）需要的最低系统版本 */
    private static final int MIN_LIVE_SDK = Build.VERSION_CODES.JELLY_BEAN_MR2;
    /** Weex 需要的最低系统版本 */
    private static final int MIN_WEEX_SDK = Build.VERSION_CODES.JELLY_BEAN;
    /** 内存不到 1.5G 视为低端机 */
    private static final long LOW_END_MEMORY = 1536L * 1024 * 1024;

    /**
     * Filled by init from the activity's default display. A value of 0 means nothing is cached
     * yet, and the getters then ask the context's resources instead.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;

    /**
     * Needs an activity because it reads the metrics of the window manager's default display. Call
     * it before the size getters if you want those display metrics rather than the resource
     * values.
     */
    public static void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return sScreenWidth > 0 ? sScreenWidth : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return sScreenHeight > 0 ? sScreenHeight : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceInfo() {
        // Joins manufacturer, model, release and API level into one line. For example, maker X,
        // model Y, release 9 and API 28 give "X Y Android 9 (28)".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static String getAppVersion() {
        return VersionUtil.getVersionName();
    }

    public static boolean isEmulator(Context context) {
        // True when any single marker of a stock emulator or Genymotion matches: the fingerprint
        // prefix, a model or manufacturer substring, the goldfish or ranchu hardware name, or
        // brand and device both starting with generic. The context argument is not used.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean isSimulator(Context context) {
        return isEmulator(context);
    }

    /**
     * Live streaming needs API 18 (JELLY_BEAN_MR2) or later. isCompatible returns the same value,
     * and the three isUnsupported-style methods return its negation, ignoring their context.
     */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= MIN_LIVE_SDK;
    }

    public static boolean isCompatible() {
        return isSupportedDevice();
    }

    public static boolean isUnsupported(Context context) {
        return !isSupportedDevice();
    }

    public static boolean isUnsupportedDevice(Context context) {
        return !isSupportedDevice();
    }

    public static boolean isSdkNotSupported(Context context) {
        return !isSupportedDevice();
    }

    public static boolean isWeexSupported() {
        // Weex needs API 16 (JELLY_BEAN) or later.
        return Build.VERSION.SDK_INT >= MIN_WEEX_SDK;
    }

    public static boolean isLowEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the activity service, the device is treated as not low-end.
        if (am == null) {
            return false;
        }
        // The system's own low-RAM flag decides first, before any memory size is read.
        if (am.isLowRamDevice()) {
            return true;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Otherwise, total memory under 1536 MB counts as low-end. For example, 1 GB is 1073741824
        // bytes, which is below 1610612736. A total of 0 is treated as not low-end.
        return info.totalMem > 0 && info.totalMem < LOW_END_MEMORY;
    }

    public static boolean isLowPerformance(Context context) {
        return isLowEndDevice(context);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
