/*
 * Returns true unless the device model, lowercased, ends with "mi 3". An empty or null model also
 * returns true.
 */
package com.elveza.modulelive.live;

import android.text.TextUtils;

import com.elveza.android.util.DeviceUtil;

/**
 * description：检查设备型号
 */
public class DeviceModelCheck {

    public static boolean isNotMi3Device() {
        String curDeviceModel = DeviceUtil.getDeviceModel();
        return TextUtils.isEmpty(curDeviceModel) || !curDeviceModel.toLowerCase().endsWith("mi 3");
    }
}
