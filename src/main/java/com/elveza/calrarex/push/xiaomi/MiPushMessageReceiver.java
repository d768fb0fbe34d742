/*
 * Receives Xiaomi push SDK callbacks. Only a notification click does real work, by passing the
 * message to MiPushHelper.handleMessage; pass-through messages, arrivals, command results and
 * registration results are only logged.
 */
package com.elveza.calrarex.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.elveza.android.util.haitunutil.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // Pass-through payloads are logged at error level and not processed further.
        Log.e("MiPush", "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.i("MiPush", "onNotificationMessageClicked : " + miPushMessage.toString());
        // A click is the single path into message parsing and opening the target.
        MiPushHelper.handleMessage(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // Arrival is logged through LogUtil.pushWtf rather than android.util.Log, and nothing else
        // is done with it.
        LogUtil.pushWtf("MiPush", String.format("onNotificationMessageArrived text: %s", miPushMessage.toString()));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("MiPush", "onCommandResult is called. " + miPushCommandMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("MiPush", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }
}
