/*
 * Launches the target of a parsed push and holds a process-wide interrupt flag that blocks
 * launches; interrupt and resume also broadcast the new flag to the app's receiver. It also
 * reports which push channel is enabled and the API endpoint, and has version and query helpers
 * for web push urls.
 */
package com.elveza.calrarex.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.push.util.ReflectUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.calrarex.push.LiveMessageReceiver;
import com.elveza.calrarex.push.bean.UpdateMessage;
import com.elveza.calrarex.push.interfaces.IPushMessage;

/**
 * 推送辅助类
 *
 *
 * @see com.elveza.android.push.util.PushHelper
 */
public class PushHelper {

    private final static String TAG = PushHelper.class.getSimpleName();
    private static boolean interrupted = false;

    /**
     * Asks another class for the endpoint by reflection; if that call throws or returns empty, the
     * fixed default is used.
     */
    public static String getEndPoint() {
        try {
            String path = (String) ReflectUtils.invokeStatic("com.elveza.emlive.sdk.push.LivePushHelper", "getEndPoint", new Class[0], new Object[0]);
            if ( !TextUtils.isEmpty(path) ) return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://api.example";
    }

    public static void startTarget(Context context, IPushMessage msg) {
        Log.d(TAG, "startTarget sIsInterrupt:" + interrupted);
        // While interrupted, taps are ignored; a null message or a null intent also returns
        // silently.
        if (interrupted || msg == null) return; //判断本地推送是否被中断
        try {
            Intent i = msg.fillIntent(context);
            if (i == null) return;

            // UpdateMessage intents point at a service class, so when isHaitunApp holds they are
            // started as services. All other intents start activities, and any launch exception is
            // only printed.
            if (msg instanceof UpdateMessage && com.elveza.android.push.util.PushHelper.isHaitunApp(AppContext.getAppContext())) {
                context.startService(i);
            } else {
                context.startActivity(i);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static boolean isMipushEnabled(Context context) {
        final SharedPreferences prefs = com.elveza.android.push.util.PushHelper.getCompatPrefs("eastmoney", context, 0);
        return prefs.getBoolean("use_mipush", com.elveza.android.push.util.PushHelper.isXiaomi());
    }

    public static int getPushType(Context context) {
        // Returns 2 when "use_mipush" is on and 1 otherwise; the preference defaults to the result
        // of isXiaomi().
        return (isMipushEnabled(context) ? 2 : 1);
    }

    /**
     * Unlike interrupt and resume, this changes the flag without broadcasting it.
     */
    public static void setInterrupt(boolean isInterrupt) {
        interrupted = isInterrupt;
    }

    public static void interrupt() {
        interrupted = true;
        sendInterruptBroadcast(interrupted);
    }

    public static void resume() {
        interrupted = false;
        sendInterruptBroadcast(interrupted);
    }

    private static void sendInterruptBroadcast(final boolean flag) {
        final Context context = AppContext.getAppContext();
        final Intent i = new Intent(context, LiveMessageReceiver.class);
        i.setAction("com.elveza.android.push.APP_PROCESS_MESSAGE_ARRIVED");
        i.putExtra("localInterrupt", flag);
        // setPackage keeps the broadcast within this app's package.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public static boolean isVersionSupported(String url) {
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            try {
                final String versionCodeStr = uri.getQueryParameter("a");
                final int versionCode = Integer.parseInt(versionCodeStr);
                // A missing or non-numeric "a" makes parseInt throw, which is caught and gives
                // false; "a=120" passes on app version 120 or later.
                return versionCode <= VersionUtil.getVersionCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            // "[?]" matches a literal question mark: "x.js?a=1" gives "x.js", while "?" alone
            // splits into an empty array, so null is returned.
            String[] parts = url.split("[?]");
            if (parts != null && parts.length > 0) {
                return parts[0];
            }
        }
        return null;
    }
}
