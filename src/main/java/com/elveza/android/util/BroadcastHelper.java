/*
 * Sends an intent as an in-process broadcast through LocalBroadcastUtil, so only receivers
 * registered there get it.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {

    public static void send(Context context, Intent intent) {
        LocalBroadcastUtil.sendBroadcast(context, intent);
    }
}
