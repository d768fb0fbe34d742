/*
 * Static hub that turns logging calls into Bundles with numeric message codes and hands them to
 * EventServiceClient for delivery to LogEventService. initialize must run first: it stores the
 * application context, IDs and timeout, applies the alias and whitelist config, and binds the
 * service. sendClickEvent, sendSessionInfo and sendCommonEvent build their Bundle and JSON on the
 * worker thread; the other senders build theirs on the caller thread. Every session step shares
 * message code 8192 and carries its own step code inside the Bundle. Helpers also test whether the
 * app is in the foreground and collect a view's ancestor hash codes.
 */
package com.elveza.android.logevent;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewParent;

import com.elveza.android.logevent.base.LogEventSettings;
import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.logevent.bean.EmAppUserInfoEventInfo;
import com.elveza.android.logevent.bean.EmCommonLogEventInfo;

import java.util.ArrayList;
import java.util.List;

public class LogEventDispatcher {
    /**
     * Holds the showLog flag passed to initialize; read through isEnabled.
     */
    static boolean enabled = false;
    public static String userId = "";
    public static String deviceId = "";
    public static String appKey = "";
    public static int sessionTimeout = 0;
    static Context appContext;

    public static void initialize(boolean showLog, Context context, LogEventSettings applyConfig, String deviceId, String appKey, int timeout) {
        // Keeps the application context rather than the given one, so the static field does not
        // hold an Activity alive.
        appContext = context.getApplicationContext();
        LogEventDispatcher.deviceId = deviceId;
        LogEventDispatcher.appKey = appKey;
        LogEventDispatcher.sessionTimeout = timeout;
        LogEventDispatcher.enabled = showLog;
        // Config is applied before binding. The first call here creates the client, which also
        // starts its worker thread.
        EventServiceClient.getInstance().applyConfig(applyConfig);
        EventServiceClient.getInstance().bindLogService();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 判断当前app是否位于后台（有可能activity处在stop状态，但是activity全部处于后台）
     *
     * @param context
     *            上下文
     *
     * @return true backgrounded, false foregrounded
     */
    public static final boolean isInBackground(Context context) {
        return !isAppForeground(context);
    }

    /**
     * 判断当前app是否位于前台（有可能activity处在stop状态，但是activity全部处于后台）
     *
     * @param context
     *            上下文
     *
     * @return true foregrounded, false backgrounded
     */
    public static final boolean isAppForeground(Context context) {
        // A screen that is off or non-interactive counts as background, whatever the task list
        // says.
        if (!isScreenOn(context)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        boolean isForeground = false;
        // Only the top task is fetched. Both its root and its top activity must belong to this
        // package, so a task of this app topped by another app's activity counts as background.
        if (taskList != null && taskList.size() > 0 && context.getPackageName().equals(taskList.get(0).baseActivity.getPackageName())
                && context.getPackageName().equals(taskList.get(0).topActivity.getPackageName())) {
            isForeground = true;
        }
        return isForeground;
    }

    private static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;
        // API 20 and later use isInteractive; older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOn = powerManager.isInteractive();
        } else {
            isScreenOn = powerManager.isScreenOn();
        }
        return isScreenOn;
    }

    /**
     * Returns null for a null view. Otherwise it lists hash codes from the immediate parent up to
     * the topmost parent, leaving out the view's own hash. A view inside a LinearLayout inside a
     * FrameLayout gives the LinearLayout's hash, then the FrameLayout's, and so on upward.
     */
    public static ArrayList<Integer> getParentHashcodes(View curView) {
        ArrayList<Integer> viewHashcodes = null;
        if (curView != null) {
            viewHashcodes = new ArrayList<Integer>();
            ViewParent v = curView.getParent();
            while (v != null) {

                viewHashcodes.add(v.hashCode());
                v = v.getParent();
            }
        }
        return viewHashcodes;
    }

    public static void sendUserLogin(String sessionKey, String userid) {
        Bundle data = new Bundle();
        data.putString("uid", userid);
        // Session step 8196 carrying the user id under "uid".
        sendSessionStep(8196, sessionKey, data);
    }

    public static void sendKeyLog(String sessionKey, String url) {
        Bundle data = new Bundle();
        data.putString("key", url);
        // Session step 8193, storing the given string under "key".
        sendSessionStep(8193, sessionKey, data);
    }

    public static void sendLoginResult(String sessionKey, String group, boolean isSuccess) {
        Bundle data = new Bundle();
        data.putString("key", group);
        // Session step 8194. The group is stored under "key", while the service's 8198 reply is
        // matched on a "group" entry.
        data.putBoolean("isSuccess", isSuccess);
        sendSessionStep(8194, sessionKey, data);
    }

    public static void sendUserInfoEvent(final EmAppUserInfoEventInfo userlogEventInfo) {
        LogUtil2.logError(LogEventConfig.tag, "sendUserInfoLogEvent");
        // User info goes out through the common-event path, as an EmCommonLogEventInfo.
        sendCommonEvent(userlogEventInfo);
    }

    /**
     * A null event is ignored. Otherwise the Bundle, JSON and parent hash codes are built on the
     * worker thread and sent as code 12288.
     */
    public static void sendClickEvent(final AppLogEventInfo eventInfo, final View v) {
        if (eventInfo != null) {
            EventServiceClient.getInstance().getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle data = new Bundle();
                    data.putString("clickEvent", eventInfo.getEventName());
                    data.putString("sourcepage", eventInfo.getSourPageKey());

                    // The real source page travels separately under "sourcepage", and the JSON
                    // carries the placeholder "#sourcepage#" instead. This changes the caller's
                    // eventInfo object on the worker thread.
                    eventInfo.setSourPageKey("#sourcepage#");
                    data.putString("clickeventJson", eventInfo.toJson());

                    // The list is null when no view was given.
                    data.putIntegerArrayList("clickEvent_hashcodes", getParentHashcodes(v));

                    EventServiceClient.getInstance().sendMessage(12288, data);
                }
            });
        }
    }

    /**
     * Uses the same code 12288 as sendClickEvent and is told apart by clickevent_type 1. JSON is
     * built on the caller thread, and no view hashes are sent.
     */
    public static void sendEmClickEvent(final EmAppLogEventInfo eventInfo) {
        if (eventInfo != null) {
            Bundle data = new Bundle();
            data.putInt("clickevent_type", 1);

            data.putString("clickEvent", eventInfo.getE());

            data.putString("clickeventJson", eventInfo.toJson());

            EventServiceClient.getInstance().sendMessage(12288, data);
        }
    }

    public static void sendFlush() {
        Bundle data = new Bundle();
        // The Bundle is empty; the code 69632 alone carries the request.
        EventServiceClient.getInstance().sendMessage(69632, data);
    }

    /**
     * A null sessionInfo is ignored. Otherwise the JSON is built on the worker thread and sent as
     * code 28672.
     */
    public static void sendSessionInfo(final String uid, final AppLogSessionInfo sessionInfo) {
        if (sessionInfo != null) {
            EventServiceClient.getInstance().getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle data = new Bundle();
                    data.putString("uid", uid);
                    data.putString("sessioninfoJson", sessionInfo.toJson());
                    EventServiceClient.getInstance().sendMessage(28672, data);
                }
            });
        }
    }

    public static void sendPageActive(boolean isActive, int pageHashcode, String pageName, String parentPageName, ArrayList<Integer> parentPageHashcodes) {
        Bundle data = new Bundle();
        data.putBoolean("page_isActive", isActive); // 页面是否可见
        data.putInt("page_hashcode", pageHashcode); // 页面hash值
        data.putString("page_name", pageName); // 页面名
        data.putString("parent_page_name", parentPageName);
        data.putIntegerArrayList("parent_page_hashcodes", parentPageHashcodes);
        // Code 16384. PageTracker supplies the visibility flag, the root view hash and the parent
        // page name.
        EventServiceClient.getInstance().sendMessage(16384, data);
    }

    /**
     * Code 20480. PageTracker passes true for an Activity and false for a Fragment, with the same
     * root-view hash it sends through sendPageActive.
     */
    public static void sendPageVisibility(boolean isActivtyOrFragment, int pageHashcode) {
        Bundle data = new Bundle();
        data.putInt("page_hashcode", pageHashcode);
        data.putBoolean("page_isActivity", isActivtyOrFragment);
        EventServiceClient.getInstance().sendMessage(20480, data);
    }

    public static void sendCommonEvent(final EmCommonLogEventInfo simpleSession) {
        if (simpleSession != null) {
            EventServiceClient.getInstance().getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle data = new Bundle();
                    data.putString("simpleSessionJson", simpleSession.toJson());
                    EventServiceClient.getInstance().sendMessage(65536, data);
                }
            });
        }
    }

    /**
     * Each session step is sent as message 8192, with the step code under "step" and the session
     * key under "session_key". A null Bundle is replaced with an empty one.
     */
    private static void sendSessionStep(int step, String sessionKey, Bundle data) {
        if (data == null)
            data = new Bundle();
        data.putString("session_key", sessionKey);
        data.putInt("step", step);
        EventServiceClient.getInstance().sendMessage(8192, data);
    }

}
