/*
 * Collects device identity values. The device key and the encoded id come from the haitunutil
 * DeviceIdHelper, which shares its simple name with the device-package helper. The name comes from
 * Build.MODEL, and the IMEI is read from TelephonyManager only after a runtime permission check.
 */
package com.elveza.android.util.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.elveza.android.util.haitunutil.DeviceIdHelper;

/**
 * 设备标识
 */
public class DeviceIdUtil {

    /** 设备号（带校验串） */
    public static String getDeviceId() {
        return DeviceIdHelper.getDeviceKey();
    }

    /** 设备的唯一标识（编码后的设备身份） */
    public static String getUniqueId() {
        return DeviceIdHelper.getEncodedDeviceId();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** 没有读取手机状态的权限或读不到时为空串 */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE granted the telephony call is never made, so callers get an
        // empty string rather than a SecurityException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // A null TelephonyManager, a null id or any thrown exception all end as an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
