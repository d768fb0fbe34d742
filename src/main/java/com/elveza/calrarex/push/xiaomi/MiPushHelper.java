/*
 * Connects the app to Xiaomi push. initPush loads the credentials and registers only in the main
 * process. The account methods unbind every account except the current user's. handleMessage turns
 * a clicked notification into an app message, which is parsed, adjusted with the notification
 * description, opened and logged. appId and appKey are static state shared by loadCredentials and
 * initPush, so the credentials must be loaded before registration, and initPush does that itself.
 */
package com.elveza.calrarex.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.calrarex.push.LivePushManager;
import com.elveza.calrarex.push.interfaces.IPushMessage;
import com.elveza.calrarex.push.parse.MessageFactory;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

/**
 * 小米推送工具类
 */

public class MiPushHelper {

    /**
     * Filled by loadCredentials; initPush registers only when both are non-empty.
     */
    public static String appId, appKey;

    public static void loadCredentials(Context context) {
        appId = "YOUR_MIPUSH_APP_ID";
        appKey = "YOUR_MIPUSH_APP_KEY";
    }

    public static void handleMessage(Context context, MiPushMessage message) {
        if(message==null){
            return;
        }
        String content = message.getContent();
        // The content string is parsed through MessageFactory; a null result, or one whose parseOk
        // is false, stops here, so nothing is opened or logged for it.
        IPushMessage pushMessage = MessageFactory.getInstance().createMessage(content);
        if (pushMessage == null || !pushMessage.parseOk()) {
            Log.e("MiPush", "parse error or out of date");
            return;
        }
        // The notification description is passed to changeMsg before startTarget runs, so the
        // opened target gets the adjusted message.
        String change = message.getDescription();
        pushMessage.changeMsg(change);
        com.elveza.calrarex.push.util.PushHelper.startTarget(context, pushMessage);
        pushMessage.logEvent(context);
    }

    public static void setAccount(Context context, String userId) {
        // Account binding is skipped entirely while the push switch is reported off.
        if (!LivePushManager.isPushSwitchOff()) {
            switchAccount(context, userId);
        }
    }

    /**
     * 解绑所有推送账号
     */
    public static void clearAccounts(Context context) {
        // getAllUserAccount may return null, which is handled like an empty list.
        List<String> uas = MiPushClient.getAllUserAccount(context);
        if (uas != null && uas.size() > 0) {
            for (String ua : uas) {
                Log.i("MiPush", "clear all user account unset : " + ua);
                MiPushClient.unsetUserAccount(context, ua, null);
            }
        }
    }

    /**
     * 用户切换需要切换推送账号
     */
    public static void switchAccount(Context context, String newAccount) {
        // A null or empty account leaves the existing bindings untouched.
        if (!TextUtils.isEmpty(newAccount)) {
            List<String> uas = MiPushClient.getAllUserAccount(context);
            // Example: bound [a, b] with new account b unsets a and keeps b without calling
            // setUserAccount again; bound [a] with new account c falls to the else branch, clears
            // a, then sets c.
            if (uas != null && uas.size() > 0 && uas.contains(newAccount)) {
                for (String ua : uas) {
                    if (!ua.equals(newAccount)) {
                        Log.i("MiPush", "unset account : " + ua);
                        MiPushClient.unsetUserAccount(context, ua, null);
                    } else {
                        Log.i("MiPush", "this user account already set : " + newAccount);
                    }
                }
            } else {
                // Clearing first means only newAccount is left requested as bound after this
                // branch.
                clearAccounts(context);

                MiPushClient.setUserAccount(context, newAccount, null);
                Log.i("MiPush", "set account : " + newAccount);
            }
        }
    }

    public static void initPush(Context context) {
        if (com.elveza.android.push.util.PushHelper.isMainProcess(context)) {
            loadCredentials(context);
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                MiPushClient.registerPush(context, appId, appKey);
            }
        }
        // The SDK logger is installed in every process, even where registration is skipped, and
        // sends SDK output to Log.d under the MiPush tag.
        Logger.setLogger(context, new LoggerInterface() {

            @Override
            public void log(String message, Throwable throwable) {
                Log.d("MiPush", message, throwable);
            }

            @Override
            public void log(String message) {
                Log.d("MiPush", message);
            }
        });
    }
}
