// Stand-in for the Xiaomi push service (an outside push service that can't be had here): registration never completes
// (no push service answers); the user accounts are kept on the device as the callers set them.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

    private static final String PREFS = "stand_in_mipush";
    private static final String KEY_ACCOUNTS = "user_accounts";

    /**
     * No registration happens: only a log line is written, so, unlike the Xiaomi service, no
     * registration result ever comes back.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush: no push service on this machine");
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.add(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.remove(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
    }

    /**
     * cancelAll removes every notification this app has posted, not only the ones from the push
     * service.
     */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
