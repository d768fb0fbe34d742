/*
 * Sends an intent as an in-process broadcast through LocalBroadcastUtil, so only receivers
 * registered there get it.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastUtil.sendBroadcast(context, intent);
    }
}
