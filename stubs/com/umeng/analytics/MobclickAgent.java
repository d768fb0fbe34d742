// Stand-in for the Umeng analytics service (an outside service that can't be had here): pages and events go to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean sDebug;

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        public final Context mContext;
        public final String mAppkey;
        public final String mChannelId;
        public final EScenarioType mType;
        public final boolean mIsCrashEnable;

        public UMAnalyticsConfig(Context context, String appkey, String channelId, EScenarioType type, boolean isCrashEnable) {
            mContext = context;
            mAppkey = appkey;
            mChannelId = channelId;
            mType = type;
            mIsCrashEnable = isCrashEnable;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        log("start, channel " + config.mChannelId);
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
        log("resume " + context);
    }

    public static void onPause(Context context) {
        log("pause " + context);
    }

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        log("event " + eventId + " " + attributes);
    }

    // The short names are the ones that part of the callers use for the same calls.

    public static void a(String page) {
        onPageStart(page);
    }

    public static void b(String page) {
        onPageEnd(page);
    }

    public static void a(Context context) {
        onResume(context);
    }

    public static void b(Context context) {
        onPause(context);
    }

    /**
     * Umeng sends pages and events to its servers; this stub only writes them to the Android log,
     * and only after setDebugMode(true).
     */
    private static void log(String text) {
        if (sDebug) {
            Log.d(TAG, text);
        }
    }
}
