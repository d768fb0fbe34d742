/*
 * Base broadcast receiver that reads the intent action and hands each of three push actions to its
 * own abstract hook, unpacking that action's extra first. A notification click passes a
 * deserialized message, an arriving message passes raw text, and an in-process message passes a
 * boolean flag. An intent with any other action falls through and is ignored.
 */
package com.elveza.calrarex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.calrarex.push.interfaces.IPushMessage;

/**
 * 消息接收的抽象类，通过解析不同的action来分配不同逻辑
 */
public abstract class AbsMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The same "push_message" key carries a Serializable message for clicks and a String for
        // arrivals. The cast throws ClassCastException if the extra is some other type, and a
        // missing extra passes null on to the hook.
        if ("com.elveza.android.push.NOTIFICATION_CLICKED".equals(action)) {
            // 接收到了点击通知栏推送的消息。
            onPushNotificationClicked(
                context,
                (IPushMessage) intent.getSerializableExtra("push_message"));
        } else if ("com.elveza.android.push.MESSAGE_ARRIVED".equals(action)) {
            // 接收到了MESSAGE_ARRIVED推送消息
            onPushMessageArrived(
                context,
                intent.getStringExtra("push_message"));
        } else if ("com.elveza.android.push.APP_PROCESS_MESSAGE_ARRIVED".equals(action)) {
            // 应用进程内的消息，携带是否本地阻断的标记
            onAppProcessMessage(intent.getBooleanExtra("localInterrupt", false));
        }
    }

    /**
     * 接收到了点击通知栏推送的消息
     *
     * @param message 通知栏点击后的消息回调
     */
    public abstract void onPushNotificationClicked(Context context, IPushMessage message);

    /**
     * 接收到消息处理，比如通知栏展示等..
     */
    public abstract void onPushMessageArrived(Context context, String message);

    /**
     * Receives the "localInterrupt" extra, which is false when the intent lacks it.
     */
    public abstract void onAppProcessMessage(boolean localInterrupt);
}
