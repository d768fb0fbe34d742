/*
 * Reads the channel string from the application's manifest meta-data once and keeps it in a static
 * field for the life of the process.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContext;

/**
 * 渠道号：manifest 的 meta-data UMENG_CHANNEL；没有时为空串
 */
public class ChannelUtil {

    private static String sChannel;

    public static String getChannel() {
        if (sChannel == null) {
            // Set to empty before the lookup, so a failed lookup also caches an empty string and
            // is not retried.
            sChannel = "";
            try {
                Context context = AppContext.getAppContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                    // String.valueOf also accepts a non-string value, such as a number stored as
                    // an Integer.
                    sChannel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                }
            } catch (Exception ignored) {
            }
        }
        return sChannel;
    }
}
