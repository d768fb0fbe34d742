/*
 * Device helpers: one reports the screen size as short side*long side, and the other maps the SIM
 * operator code to a carrier name, falling back to "其他".
 */
package com.elveza.android.h5.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

class DeviceInfo2 {
	
	public static String getScreenSize(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Orders by length, not orientation: a 1920 wide by 1080 high screen gives "1080*1920",
		// the same as in portrait.
		if(dm.widthPixels<dm.heightPixels){
			return String.valueOf(dm.widthPixels)+"*"+String.valueOf(dm.heightPixels);
		}else{
			return String.valueOf(dm.heightPixels)+"*"+String.valueOf(dm.widthPixels);
		}
	}
	
	public static String getCarrierName(Context context){
		String simOperator = getSimOperator(context);
		// An empty code, or one that matches none of the four codes below, falls through to "其他".
		if(!TextUtils.isEmpty(simOperator)){
			String CHINA_MOBILE = "46000";// 中国移动
			String CHINA_MOBILE_2 = "46002";// 中国移动
			String CHINA_UNICOM = "46001";// 中国联通
			String CHINA_TELECOM = "46003";// 中国电信
			if (simOperator.equals(CHINA_MOBILE) || simOperator.equals(CHINA_MOBILE_2)) {
				return "中国移动";
			} else if (simOperator.equals(CHINA_UNICOM)) {
				return "中国联通";
			} else if (simOperator.equals(CHINA_TELECOM)) {
				return "中国电信";
			}
		}
		return "其他";
	}
	
	/**
	 * Any exception, including a missing telephony service, is swallowed and leaves "", which
	 * getCarrierName maps to "其他".
	 */
	private static String  getSimOperator(Context context){
		String mNetworkOperator = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mNetworkOperator = telephonyManager.getSimOperator();
		} catch (Exception e) {
		}
		return mNetworkOperator;
	}
}
