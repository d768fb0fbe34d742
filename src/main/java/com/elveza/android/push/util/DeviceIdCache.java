/*
 * Keeps the device id, passed through IdCodec.Encoder.encode, in a static field for the life of
 * the process.
 */
package com.elveza.android.push.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class DeviceIdCache {

    private static String deviceId = "";
    private static int state = 0;
    private static int flavor = 1;

    public static String getCachedDeviceId(@NonNull Context context) {
        // An empty cache means no id yet, so each call tries again until DeviceInfo gives a
        // non-empty id; until then "" is returned.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        String id = DeviceInfo.getDeviceId(context.getApplicationContext());
        if (!TextUtils.isEmpty(id)) {
            deviceId = IdCodec.Encoder.encode(id);
        }

        return deviceId;
    }
}
