/*
 * Handles network-change broadcasts by starting the gift download service once Wi-Fi is connected
 * or the key_allow_4g_play preference is true. Before starting the service it disables its own
 * manifest component, so no more broadcasts arrive until enable() is called. If the resource
 * loader reports a download in progress, nothing starts and the receiver stays enabled for the
 * next broadcast.
 */
package com.elveza.emlive.sdk.gift;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;

public class GiftWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("em_gift net status changed");
        if (NetworkUtil.isWifiConnected() || PrefUtil.getBoolean("key_allow_4g_play", false)) {
            LogUtil.d("em_gift wifi connected");
            downloadOnWifi(context);
        }
    }

    private void downloadOnWifi(Context context) {
        if (!GiftResourceLoader.isDownloadingNow()) {
            // Disabling before startService means one network change starts at most one service
            // run.
            disable();
            Intent downloadTraffic = new Intent(context, GiftDownloadIntentService.class);
            context.startService(downloadTraffic);
        }

    }

    public static void enable() {
        setReceiverState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private static void disable() {
        setReceiverState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setReceiverState(int state) {
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        AppContext.getAppContext().getPackageManager().setComponentEnabledSetting(
                new ComponentName(AppContext.getAppContext(), GiftWifiReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }


}
