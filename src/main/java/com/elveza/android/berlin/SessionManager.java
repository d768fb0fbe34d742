/*
 * Holds app-wide static session state: retry and counter values, the two receivers
 * LauncherApplication registers in the main process, and the foreground activity. clearSession
 * undoes a login by resetting stored preferences, the cached avatar, login state, auto-login, live
 * data and message stores, then refreshes messages.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.account.AutoLoginManager;
import com.elveza.android.broadcast.ConnectivityReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.message.MessageRefresher;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.FaceImageUtils;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.AppLog;
import com.elveza.live.LiveServiceClient;

public class SessionManager {

    public static int sessionRetries = 0;
    public static int sessionCounter = 0;

    public static ConnectivityReceiver connectivityReceiver;
    public static UnLockedScreenReceiver unlockedScreenReceiver;

    public static Activity foregroundActivity;

    // 退出登录时清理会话与用户数据
    public static void clearSession()
    {
        try
        {
            // A failure here is caught so the rest of the logout cleanup still runs.
            PermissionManager2.reLogin2();
        }
        catch (Exception e)
        {

        }
        // commit writes synchronously, so the reset count, position and sid are saved before the
        // following steps run.
        AppContext.getAppContext().
                getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).edit()
                .putInt("UseCount" , 0)
                .putString("callcenter_curpos","")
                .putString("sid", "")
                .commit();
        // The current user's UID is read for the avatar and the log line before
        // updateLoginState(false) changes the login state.
        ImageLoader.invalidate(FaceImageUtils.getFaceUrl(AccountManager.currentUser.getUID()));

        AppLog.log("MyApp", "login: exitLoginStatus uid=" + AccountManager.currentUser.getUID());
        AccountManager.updateLoginState(false);

        AutoLoginManager.destroy();

        LiveServiceClient.getInstance().clearData();

        // The message-count store is cleared entirely, while the user-message store only has its
        // one key blanked.
        AppContext.getAppContext().getSharedPreferences("usermsgcount", Context.MODE_PRIVATE).edit().clear().commit();
        AppContext.getAppContext().getSharedPreferences("usermessage", Context.MODE_PRIVATE).edit().putString("key_user_message", "").commit();
        AppContext.getAppContext().getSharedPreferences("news_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("issynccollectnews", true)
                .putBoolean("issyncnewschannels", true)
                .commit();

        // Message refreshes come last, after login state is false and the message stores have been
        // emptied.
        MessageRefresher.refreshDefaultTypes();
        MessageRefresher.fetchCounts();
        MessageRefresher.refreshAll();

    }

    private static boolean initialized = false;

}
