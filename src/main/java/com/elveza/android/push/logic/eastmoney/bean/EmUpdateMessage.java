/*
 * Turns an update push instruction into an Intent for the update service. parse splits the text on
 * "==" into download URL, message, md5, size, version name and version code, and fillIntent copies
 * those fields into extras. parse must run before fillIntent, or the extras are null or zero. If
 * parsing fails, isOk is set to false, and any fields already assigned keep their values.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;

public class EmUpdateMessage extends EmPushMessage {

	private static final String EM_UPDATE_SERVICE = "com.elveza.android.update.UpDateApkService";
	private String url;
	private String md5;
	private int size;
	private String versionName;
	private int versionCode;

	@Override
	public IPushMessage parse(String instruction) {
		try {
			// "==" has no regex metacharacters, so it splits literally: "u==m==h==10==1.0==2"
			// yields six parts. Fewer parts cause an index error and a non-numeric size causes a
			// NumberFormatException; both are caught below.
			String[] params = instruction.split(divide());
			url = params[0];
			msg = params[1];
			md5 = params[2];
			size = Integer.parseInt(params[3]);
			versionName = params[4];
			versionCode = Integer.parseInt(params[5]);
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}
		return this;
	}

	@Override
	public String divide() {
		return "==";
	}

	@Override
	public Intent fillIntent(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, EM_UPDATE_SERVICE);
		intent.putExtra("url", url);
		intent.putExtra("md5", md5);
		intent.putExtra("size", size);
		intent.putExtra("detail", msg);
		intent.putExtra("versionName", versionName);
		intent.putExtra("versionCode", versionCode);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public long getSize() {
		return size;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

}
