/*
 * Static access to device identity: both ids come from DeviceIdUtil, and getDevice returns the
 * model name from Build.MODEL.
 */
package com.elveza.android.device;

import android.os.Build;

import com.elveza.android.util.device.DeviceIdUtil;

public class DeviceInfo {

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getUniqueId() {
        return DeviceIdUtil.getUniqueId();
    }

    public static String getDevice() {
        return Build.MODEL;
    }
}
