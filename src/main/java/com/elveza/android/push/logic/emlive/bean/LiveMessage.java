/*
 * Builds the intent that opens a live activity by class name, passing a fixed live type of 1, the
 * inherited channelId and the message text.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

public class LiveMessage extends LivePushMessage {

    @Override public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.LiveActivity");
        intent.putExtra("extra_live_type", 1);
        intent.putExtra("channel_id",channelId);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
