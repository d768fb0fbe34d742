/*
 * Static entry points for the push lifecycle. They decide from cached settings whether push is
 * wanted and then start or stop one of two channels: binding the account through MiPush, or the
 * self-hosted PushService. Registration, logout, settings and alert-status requests go out through
 * SettingApiClient. On login, onUserLogin reloads the settings cache, fetches a page, initializes
 * MiPush when enabled, and in the main process calls syncPushRegistration. That method registers
 * when PushConnectState asks for it, then either stops the service or calls togglePushService. The
 * channel is chosen again on every call from PushHelper.isMipushEnabled.
 */
package com.elveza.calrarex.push;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.sdk.PushService;
import com.elveza.android.push.util.PushAppUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.AppContext;
import com.elveza.calrarex.push.parse.PushConfig2;
import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.download.SettingApiClient;
import com.elveza.calrarex.push.util.PushHelper;
import com.elveza.calrarex.push.xiaomi.MiPushHelper;
import com.elveza.calrarex.push.bean.PushUserInfo;
import com.elveza.calrarex.push.sdk.model.LiveSetting;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.tencent.bugly.crashreport.BuglyLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class LivePushManager {

    /**
     * Reports "off" only when the cache holds entries and every one is switched off. A null or
     * empty cache counts as on. Example: [off, on] sets pushOn to true and returns false, while
     * [off, off] returns true.
     */
    public static boolean isPushSwitchOff() {
        List<LiveSettingData> liveSettingData = LiveSettingCache.getCachedSettings();
        if (liveSettingData != null && liveSettingData.size() != 0) {
            boolean pushOn = false;
            for (LiveSettingData data : liveSettingData) {
                pushOn |= data.isSwitchOn();
            }
            return !pushOn;
        }
        return false;
    }

    /**
     * 根据用户的设置情况，决定是否开启推送的长链
     */
    public static void togglePushService(Context context, String userName, String passWord) {
        // When push is off, stops whichever channel is active and returns before anything is
        // started.
        if (isPushSwitchOff()) {
            LogUtil.pushWtf("LivePushManager", (PushHelper.isMipushEnabled(context) ? "" : "examplecorp") + " close push service");
            stopPushService(context);
            return;
        }

        LogUtil.pushWtf("LivePushManager", (PushHelper.isMipushEnabled(context) ? "" : "examplecorp") + " start push service");
        // The MiPush channel binds the account by userName. The other channel starts PushService
        // with an explicit intent carrying the credentials and the host and port from PushConfig2.
        if (PushHelper.isMipushEnabled(context)) {
            //使用小米推送
            MiPushHelper.setAccount(context.getApplicationContext(), userName);
        } else {
            //使用自开发渠道推送
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("userName", userName);//用户账号
            intent.putExtra("passWord", passWord);//用户密码，目前置空
            intent.putExtra("pushHost", PushConfig2.serverHost);
            intent.putExtra("pushPort", PushConfig2.serverPort);
            // If the service is already running, Android delivers this new intent to it instead of
            // creating a second instance.
            context.startService(intent);
        }
    }

    /**
     * Uses the same channel test as togglePushService, so stopping undoes the channel that test
     * currently selects.
     */
    public static void stopPushService(Context context) {
        if (PushHelper.isMipushEnabled(context)) {
            MiPushHelper.clearAccounts(context.getApplicationContext());
        } else {
            Intent intent = new Intent(context, PushService.class);
            context.stopService(intent);
        }
    }

    /**
     * A null setting sends nothing. userInfo itself must be non-null.
     */
    public static void updateLiveSetting(PushUserInfo userInfo, LiveSetting setting) {
        if (setting != null) {
            SettingApiClient.getInstance().pushSettings(userInfo.getCToken(), userInfo.getUToken(), userInfo.getUid(), setting);
        }
    }

    /**
     * 需要注册时，上报当前用户的推送设备信息
     */
    public static void registerUser(PushUserInfo userInfo) {
        // Reports only when PushConnectState holds state 0 or 4 for this uid. A uid different from
        // the stored one resets that state, so the first call for a new user always reports.
        if (PushConnectState.getInstance().checkNeedRegister(userInfo.getUid())) {
            LogUtil.pushWtf("LivePushManager", "register uid:" + userInfo.getUid() + " deviceId:" + userInfo.getDeviceToken());
            int pushType = PushHelper.getPushType(AppContext.getAppContext());
            SettingApiClient.getInstance().reportDeviceInfo(pushType, userInfo.getCToken(), userInfo.getUToken(), userInfo.getUid());
        }
    }

    public static void fetchPage(PushUserInfo userInfo) {
        SettingApiClient.getInstance().fetchAlertStatus(userInfo.getCToken(), userInfo.getUToken(), userInfo.getUid(), userInfo.getPage(), userInfo.getCount());
    }

    public static void unregisterUser(PushUserInfo userInfo) {
        int pushType = PushHelper.getPushType(AppContext.getAppContext());
        LogUtil.pushWtf("LivePushManager", "unregister uid:" + userInfo.getUid() + " deviceId:" + userInfo.getDeviceToken());
        SettingApiClient.getInstance().reportLogOut(pushType, userInfo.getCToken(), userInfo.getUToken(), userInfo.getUid());
    }

    /**
     * fetchPage runs here and, in the main process with a logged-in user, runs again inside
     * syncPushRegistration, which is called with remoteSwitchOn set to true.
     */
    public static void onUserLogin(Context context, PushUserInfo userInfo) {
        LiveSettingCache.reload();
        fetchPage(userInfo);
        if (PushHelper.isMipushEnabled(context)) {
            MiPushHelper.initPush(context);
        }
        if (PushAppUtil.isMainProcess(context)) {
            syncPushRegistration(true, userInfo);
        }
    }

    /**
     * A SecurityException while clearing is logged through Bugly and swallowed, so callers never
     * see it.
     */
    public static void clearNotifications() {
        try {
            //移除通知栏消息
            if (PushHelper.isMipushEnabled(AppContext.getAppContext())) {
                MiPushClient.clearNotification(AppContext.getAppContext());
            } else {
                NotificationHelper.getInstance().cancelAll();
            }
        } catch (SecurityException e) {
            BuglyLog.e("LivePushManager", "clearNotification SecurityException is ignore");
            // ignore
        }
    }

    /**
     * Two independent steps. Registration and a page fetch happen only in the main process, for a
     * logged-in user, with the remote switch on. The channel step runs regardless: when
     * isHaitunApp is true and the user is logged out, the service is stopped; in every other case
     * togglePushService runs with the uid and an empty password.
     */
    public static void syncPushRegistration(boolean remoteSwitchOn, PushUserInfo userInfo) {
        if (PushAppUtil.isMainProcess(AppContext.getAppContext())
                && userInfo.isLogin()
                && remoteSwitchOn) {
            registerUser(userInfo);
            fetchPage(userInfo);
        }
        if (PushAppUtil.isHaitunApp(AppContext.getAppContext()) && !userInfo.isLogin()) {
            stopPushService(AppContext.getAppContext());
        } else {
            togglePushService(AppContext.getAppContext(), userInfo.getUid(), "");
        }
    }
}
