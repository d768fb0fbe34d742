/*
 * Base broadcast receiver for push events: it reads the "push_message" string extra and routes it
 * by action to one of two abstract callbacks that subclasses implement.
 */
package com.elveza.android.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null when the extra is absent, and passed on unchecked; any action other than the two
        // below is ignored.
        String message = intent.getStringExtra("push_message");
        if ("com.elveza.android.push.NOTIFICATION_CLICKED".equals(action)) {
            onNotificationClicked(context, message);
        } else if ("com.elveza.android.push.MESSAGE_ARRIVED".equals(action)) {
            onMessageArrived(context, message);
        }
    }

    public abstract void onNotificationClicked(Context context, String message);

    public abstract void onMessageArrived(Context context, String message);
}
