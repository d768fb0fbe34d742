/*
 * Turns a channel live push into an explicit intent for the live activity, carrying live type 1,
 * the channel id and the message text, and shows it only when the cached "system" setting allows.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;

public class ChannelLiveMessage extends LivePushMessage {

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
        LiveSettingCache.refresh();
        LiveSettingData settingData = LiveSettingCache.findByType("system");
        // A missing "system" setting counts as on, so the push still shows when no setting is
        // found.
        boolean isSwitchOn = (settingData == null ? true: settingData.isSwitchOn());
        return isSwitchOn;
    }
}
