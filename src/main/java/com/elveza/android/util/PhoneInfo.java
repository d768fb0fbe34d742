/*
 * Asks TelephonyManager for the device identifier and the current network type. Any exception,
 * such as a missing permission, is swallowed and leaves the empty string or 0, the
 * TelephonyManager value for an unknown network type.
 */
package com.elveza.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	/**
	 * device id
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context){
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			
		}
		
		return deviceId;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		int networkClass = 0;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			networkClass = telephonyManager.getNetworkType();
		} catch (Exception e) {

		}
		return networkClass;
	}

}
