/*
 * Builds an Intent to the direct-message post activity, with target_id as the "uid" extra and msg
 * as the "message" extra; isSwitchOn always returns true.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

public class DMPushMessage extends LivePushMessage {

	/**
	 * These are the extra keys fillIntent writes, public so the same names can be read back from
	 * the Intent.
	 */
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_MSG = "message";

	@Override
	public Intent fillIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.elveza.emlive.view.activity.DirectMsgPostActivity");
		intent.putExtra(EXTRA_UID, target_id);
		intent.putExtra(EXTRA_MSG, msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public boolean isSwitchOn(Context context) {
		return true;
	}

}
