/*
 * Returns Build.MODEL through DeviceUtil.getModel.
 */
package com.elveza.android.util;

public class DeviceInfo {

    public static String getModel() {
        return DeviceUtil.getModel();
    }
}
