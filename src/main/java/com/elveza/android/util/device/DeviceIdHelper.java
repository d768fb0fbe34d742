/*
 * Forwards getDeviceId unchanged to DeviceIdUtil.getDeviceId in this same package.
 */
package com.elveza.android.util.device;

public class DeviceIdHelper {

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId();
    }
}
