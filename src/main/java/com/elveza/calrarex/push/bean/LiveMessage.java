/*
 * Builds the same live-activity intent as channel live pushes, with live type 1 and the channel
 * id, but its switch is always on, so settings never suppress it.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.content.Intent;

public class LiveMessage extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {

        Intent i = new Intent();
        i.setClassName(context, "com.elveza.modulelive.live.view.activity.LiveActivity");
        i.putExtra("extraLiveType", 1);
        i.putExtra("channelId", channelId);
        i.putExtra("message", getMsg());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return i;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return true;
    }
}
