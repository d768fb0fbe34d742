/*
 * Reports device facts for an Android app: a carrier label picked from the prefix of the SIM
 * subscriber ID and returned URL-encoded, the short name of the default time zone, and whether the
 * device has a phone radio. The first two methods use the application-wide context from
 * AppContext, while hasPhoneService uses the context the caller passes in.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elveza.android.util.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

public class DeviceInfo2 {

    public static String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        String name="";
        // A null subscriber ID gets the same fallback label as a prefix that matches none of the
        // listed ones.
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                // 中国移动
                name = "中国移动";
            } else if (imsi.startsWith("46001")) {
                // 中国联通
                name = "中国联通";
            } else if (imsi.startsWith("46003")) {
                // 中国电信
                name = "中国电信";
            } else {
                name = "其他";
            }
        }else{
            name = "其他";
        }
        try {
            // Percent-encoding makes the non-ASCII label safe to put in a URL, with each Chinese
            // character becoming three %XX escapes. UTF-8 is always supported, so the catch does
            // not fire in practice.
            name = URLEncoder.encode(name,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getTimeZoneName(){
        // Passing false asks for the standard-time name, ignoring daylight saving, in the SHORT
        // display style.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 是否有电话服务
     */
    public static boolean hasPhoneService(Context context){
        // PHONE_TYPE_NONE is 0, so if the service lookup throws, phoneType keeps this value and
        // the method reports no phone service.
        int phoneType = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = telephonyManager.getPhoneType();
        } catch (Exception e) {
        }

        return phoneType != TelephonyManager.PHONE_TYPE_NONE;
    }
}
