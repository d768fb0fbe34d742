/*
 * Builds an Intent that opens the live activity for a channel going live, carrying live type 1,
 * the channel id and the message.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.logic.emlive.sdk.c_2;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

/**
 * 频道开播
 * 
 * 
 */
public class ChannelLiveMessage extends LivePushMessage {

	@Override
	public Intent fillIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.elveza.emlive.view.activity.LiveActivity");
		intent.putExtra("extra_live_type", 1);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("message", getMsg());
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public boolean isSwitchOn(Context context) {
		c_2.c();
		LiveSettingData settingData = c_2.a("system");
		// A missing "system" entry counts as on, so the push is shown by default; otherwise state
		// must equal 1.
		return settingData == null ? true : settingData.isSwitchOn();
	}

}
