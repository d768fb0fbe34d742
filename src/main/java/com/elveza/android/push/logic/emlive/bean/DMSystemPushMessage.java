/*
 * Keeps DMPushMessage's Intent, but shows the push only when the stored "system" setting is
 * missing or has state 1, the same test ChannelLiveMessage uses.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;

import com.elveza.android.push.logic.emlive.sdk.c_2;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

/**
 * 私信系统通知
 * 
 * 
 */
public class DMSystemPushMessage extends DMPushMessage {

	@Override
	public boolean isSwitchOn(Context context) {
		c_2.c();
		LiveSettingData settingData = c_2.a("system");
		return settingData == null ? true : settingData.isSwitchOn();
	}

}
