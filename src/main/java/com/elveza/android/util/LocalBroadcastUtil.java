/*
 * Thin wrappers over the support library's LocalBroadcastManager, so broadcasts stay inside this
 * process. A receiver has to be unregistered with the same object that registered it.
 * sendBroadcastWithoutContext uses the application context.
 */
package com.elveza.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 进程内广播
 */
public class LocalBroadcastUtil {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // LocalBroadcastManager keeps one instance per process, so the context passed to any of
        // these methods reaches the same registered receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastWithoutContext(Intent intent) {
        sendBroadcast(AppContext.getAppContext(), intent);
    }
}
