/*
 * Asks NotificationManagerCompat whether notifications are enabled for the app of the given
 * context.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    /** 系统设置里允许本应用发通知 */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
