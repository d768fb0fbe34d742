/*
 * Tracks the logged-in user's Level-2 quote permissions and reacts to a local broadcast that
 * reports a permission conflict. A static block registers the receiver once, with the application
 * context, and loads an AccountProvider by reflection; every login check and preference key goes
 * through that provider. hasHsPermission and hasHkPermission read a parsed response that is held
 * in memory and lazily loaded from preferences, under a key built from user id and version name.
 * reLogin2 clears that cache before refreshing the LINUX server groups. activatePermission2
 * schedules two refreshes on the main looper, at 3 s and 6 s, and each one first stamps an
 * activation timestamp.
 */
package com.elveza.android.sdk.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.protocol.NatureResolver;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.permission.LoginPermissionProtocol;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.LocalPermissionTestModeConfig;

public class PermissionManager2 {

    public static final LoginPermissionProtocol protocol5065 = new LoginPermissionProtocol();
    /**
     * Resolved once at class load from a fresh LoginPermissionProtocol, separate from
     * protocol5065; it is null when none of its fields' classes carries Nature.
     */
    public static final Nature nature = NatureResolver.resolveNature(new LoginPermissionProtocol());

    /**
     * Memory copy of the stored response; null until getCachedPermission parses it and again after
     * clearPermissionCache, and both of those methods hold the class lock.
     */
    private static Response5065 cachedResponse;

    /**
     * Created during static initialization and registered in the static block for one action only;
     * all handling is left to handlePermissionFailed.
     */
    private static BroadcastReceiver permissionFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handlePermissionFailed(intent);
        }
    };

    /**
     * While true, a conflict only sets hasPendingAlert instead of showing the dialog.
     */
    private static boolean isLoggingIn;

    /**
     * Marks a conflict that arrived during login; showPermissionConflictDialog clears it.
     */
    private static boolean hasPendingAlert;

    /**
     * Stays null if the reflective load below fails.
     */
    private static AccountProvider accountHelper;

    static {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LEVEL_2_PERMISSION_FAILED");
        LocalBroadcastUtil.registerReceiver(AppContext.getAppContext(), permissionFailedReceiver, filter);

        isLoggingIn = false;
        hasPendingAlert = false;

        try {
            // Built through the no-argument constructor; the loaded class must implement
            // AccountProvider, or the cast throws and is caught below.
            accountHelper = (AccountProvider) Class.forName("com.elveza.account.a").newInstance();

        } catch (Exception e) {
            // A missing class, a failed instantiation or a wrong type is only logged.
            AppLog.traceWithThrowable("EmPermissionManager", "AccountManagerHelper error:" + e.getMessage(), e);
        }

    }

    /**
     * Null intents and other actions are ignored; a missing extra reads as -1 and falls to
     * default, doing nothing.
     */
    private static void handlePermissionFailed(Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if ("ACTION_LEVEL_2_PERMISSION_FAILED".equals(action)) {
            switch (intent.getByteExtra("ACTION_KEY_LEVEL_2_PERMISSION_EXTRA", (byte) -1)) {
                // 2: the account is logged in on another device
                case 2:
                    // A conflict reported while the app is in background is dropped, not deferred.
                    if (VersionUtil.isAppInForeground(AppContext.getAppContext())) {
                        if (isLoggingIn) {
                            hasPendingAlert = true;
                        } else {
                            showPermissionConflictDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void showPermissionConflictDialog() {
        // Cleared first because the deferred alert is now being shown.
        hasPendingAlert = false;

        // Only the confirm button has a listener, which opens the home screen and then dismisses
        // the dialog.
        DialogUtils.showConfirmDialog("Level2权限异常",
            "您的账号已在其他设备登录，根据交易所规定L2行情同时只能在一台设备上查看，即将为您切换为Level-1行情，您可以在【我】-【切换Level-2行情】进行切换",
            "我知道了", null,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openHomeActivity();
                    dialog.dismiss();
                }
            },
            null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context;
     * SINGLE_TOP with CLEAR_TOP reuses a running HomeActivity and removes the activities above it.
     */
    private static void openHomeActivity() {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.berlin.activity.HomeActivity");
        intent.putExtra("CONTEXT_KEY_INVOKE_URL", "dfcft://home");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Test mode applies only once logged in; otherwise resultCode must be 0 and userHSPermission 1
     * to 4, so 0, 5 or a missing cache give false.
     */
    public static boolean hasHsPermission() {
        if (!isLoggedIn())
            return false;
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }
        Response5065 r = getCachedPermission();
        return null != r && r.resultCode == 0 && r.userHSPermission >= 1 && r.userHSPermission <= 4;
    }

    /**
     * No resultCode check here; only userHKPermission equal to 1 counts.
     */
    public static boolean hasHkPermission() {
        if (!isLoggedIn())
            return false;
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }
        Response5065 r = getCachedPermission();
        return null != r && r.userHKPermission == 1;
    }

    /**
     * Version name is part of the key, so the same user on a new app version reads a different
     * entry and finds no cache.
     */
    private static String permissionCacheKey() {
        return "CACHE_KEY_LEVEL_2_PERMISSION|" + accountHelper.getUserId()
                + "|" + VersionUtil.getVersionName();
    }

    private static boolean isLoggedIn() {
        return accountHelper.isLoggedIn();
    }

    /**
     * Keyed by user id only, unlike the permission cache key.
     */
    private static String activateTimestampKey() {
        return "CACHE_KEY_LEVEL_2_ACTIVATE_PERMISSION_TIMESTAMP|" + accountHelper.getUserId();
    }

    /**
     * Missing or empty JSON, or a parse failure, returns null and leaves cachedResponse unset, so
     * the next call reads preferences again.
     */
    private static synchronized Response5065 getCachedPermission() {
        if (null != cachedResponse) {
            return cachedResponse;

        } else {

            Response5065 response5065 = null;

            String jsonStr = PrefUtil.getString(permissionCacheKey(), null);

            if (!TextUtils.isEmpty(jsonStr)) {

                try {
                    response5065 = JsonUtil.fromJson(jsonStr, Response5065.class);
                    cachedResponse = response5065;

                } catch (Exception e) {
                    AppLog.traceWithThrowable("EmPermissionManager", e.getMessage(), e);
                }
            }
            return response5065;
        }
    }

    private static synchronized void clearPermissionCache() {
        try {
            AppLog.info("EmPermissionManager", "clearPermissionCacheObject()");
            // If removal throws, the catch skips the next line and the memory copy survives.
            PrefUtil.remove(permissionCacheKey());
            cachedResponse = null;

        } catch (Exception e) {
            AppLog.traceWithThrowable("EmPermissionManager", e.getMessage(), e);
        }
    }

    /**
     * true stores now plus 5000 ms (called at T, it writes T+5000); false stores 0.
     */
    private static void setActivateTimestamp(boolean cleanIfFalse) {
        try {
            String key = activateTimestampKey();
            if (cleanIfFalse) {
                PrefUtil.putLong(key, System.currentTimeMillis() + 5000L);

            } else {
                PrefUtil.putLong(key, 0L);
            }

        } catch (Exception e) {
            AppLog.traceWithThrowable("EmPermissionManager", e.getMessage(), e);
        }
    }

    public static void reLogin2() {
        AppLog.info("EmPermissionManager", "reLogin()");
        // Once both copies are gone, the permission checks return false outside test mode until a
        // response is stored again.
        clearPermissionCache();
        restartConnection2();
    }

    public static void activatePermission2() {
        AppLog.info("EmPermissionManager", "activatePermission() delayed 3000ms");

        // restart the connection after 3000ms, then once more 3000ms later
        final Handler handler = new Handler(Looper.getMainLooper());
        // The runnable reposts itself once, so it runs twice: 3000 ms and 6000 ms after the call.
        final Runnable requestPermissionAgain = new Runnable() {
            boolean ran = false;

            @Override
            public void run() {
                AppLog.info("EmPermissionManager", "activatePermission now:" + (ran ? "retry!" : "first!"));
                // The timestamp is written before each restart.
                setActivateTimestamp(true);
                restartConnection2();

                if (!ran) {
                    ran = true;
                    handler.postDelayed(this, 3000L);
                }
            }
        };

        handler.postDelayed(requestPermissionAgain, 3000L);
    }

    /**
     * Shared by reLogin2 and both activatePermission2 runs.
     */
    public static void restartConnection2() {
        AppLog.info("EmPermissionManager", "restartConnection()");
        EmSocketManager.getInstance().refreshServerGroups(Nature.ServerType.LINUX);
    }

    /**
     * Implemented by the class loaded reflectively in the static block.
     */
    public interface AccountProvider {
        public boolean isLoggedIn();

        public String getUserId();
    }


}
