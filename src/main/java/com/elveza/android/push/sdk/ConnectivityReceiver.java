/*
 * On each connectivity broadcast, starts PushService when the active network is connected, and
 * logs an error when there is no active network at all.
 */
package com.elveza.android.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.info("network connect changed action="+intent.getAction());
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        Intent i = new Intent(context, PushService.class);
        // A network that exists but is not yet connected does nothing and logs nothing.
        if(networkInfo != null) {
            if(networkInfo.isConnected()) {
                PushLogger.info("Network connected");
                // The intent carries no credentials, so PushService only asks its existing
                // connection, if any, to connect.
                context.startService(i);
            }
        } else {
            PushLogger.error("Network unavailable");
        }
    }

}
