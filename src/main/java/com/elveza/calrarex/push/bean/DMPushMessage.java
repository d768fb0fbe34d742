/*
 * Builds the intent that opens the direct-message page for one user, passing target_id as "uid"
 * and the message text; DMSystemPushMessage reuses the intent but overrides the switch.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.content.Intent;

/**
 *  私信消息(用户对话)
 *
 *  @see com.elveza.modulemessage.view.activity.DirectMsgPostActivity
 */
public class DMPushMessage extends LivePushMessage {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_MSG = "message";

    @Override
    public Intent fillIntent(Context context) {

        Intent i = new Intent();
        i.setClassName(context, "com.elveza.modulemessage.view.activity.DirectMsgPostActivity");
        i.putExtra(EXTRA_UID, target_id);
        i.putExtra(EXTRA_MSG, msg);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return i;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        // Always true, so direct messages ignore the cached notification settings.
        return true;
    }
}
