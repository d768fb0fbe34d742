/*
 * Reads the telephony device id, returning "" when reading throws and otherwise whatever
 * getDeviceId returns, which may be null.
 */
package com.elveza.android.push.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

}
