/*
 * Receives callbacks from the Xiaomi push SDK. Most callbacks only log the message; a notification
 * click is handed to MiPushHelper, and a successful registration reply triggers
 * MiPushHelper.onRegistered.
 */
package com.elveza.android.push.logic.common.xiaomi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 *
 * 小米推送
 */
public class MiPushMessageReceiver extends PushMessageReceiver {


    // 接收服务器推送的透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through payloads are logged at error level and are not processed any further here.
        Log
                .e("MiPush", "onReceivePassThroughMessage is called. " + message.toString());

    }

    // 通知栏消息被点击时触发
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i("MiPush", "onNotificationMessageClicked : " + message.toString());
        // Click handling is delegated entirely to the helper, which receives the SDK message
        // object.
        MiPushHelper.handleNotificationClick(context, message);
    }

    // 通知栏消息到达时触发
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i("MiPush", "onNotificationMessageArrived : " + message.toString());

    }

    // 命令接收回执触发
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.i("MiPush", "onCommandResult is called. " + message.toString());

    }

    // 注册回执消息触发
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i("MiPush", "onReceiveRegisterResult is called. " + message.toString());
        // Success needs both checks: the reply must be for the "register" command and carry result
        // code 0. Other command replies and non-zero codes are only logged.
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0L) {
            MiPushHelper.onRegistered(context);
        }
    }
}
