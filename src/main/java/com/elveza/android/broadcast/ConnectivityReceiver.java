/*
 * Reacts to connectivity-change broadcasts by recording the active network's type name in
 * HttpUtils.apnType, or an empty string when no usable network exists. When a network is available
 * and this app's package owns the base activity of the top running task, it first calls
 * MeasurementManager.onResume(true) and then updates the type.
 */
package com.elveza.android.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.base.HttpUtils;
import com.elveza.android.base.MeasurementManager;
import com.elveza.android.util.log.LogFactory;

import java.util.List;

public class ConnectivityReceiver extends BroadcastReceiver {

    private final String tag = "EmNet:ConnectivityReceiver";
    private LogFactory.Logger2 logger = LogFactory.getLogger(tag);
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The context is null-checked but the action is not, so the intent must carry an action
        // before equals is called on it.
        if ((context != null) && (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
            logger.info("network status changed, it will notify communication thread,");
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means no connection at all, and isAvailable false covers a
            // network that exists but cannot be used; both record an empty type name.
            if (networkInfo == null || !networkInfo.isAvailable()) {// 判断是否有网
                logger.info("no network available!!");
                updateNetworkState(false, "");
            } else {
                String networkName = networkInfo.getTypeName().toLowerCase();
                logger.info("current network is ok,the name：" + networkName);
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the single most recent task is fetched, and its base activity's package is
                // compared with this app's package to tell whether the app is in front.
                List<ActivityManager.RunningTaskInfo> caList = am.getRunningTasks(1);
                if (caList != null && caList.size() > 0) {
                    String topacn = caList.get(0).baseActivity
                            .getPackageName();
                    String cn = context.getPackageName();
                    if (cn.equals(topacn)) {
                        MeasurementManager.getInstance().onResume(true);
                    }
                }

                updateNetworkState(true, networkName);

            }
        }
    }

    /**
     * isActive is not stored; only the lowercased name reaches HttpUtils.apnType, for example
     * "wifi", or "" when offline.
     */
    private void updateNetworkState(boolean isActive, String networkName) {
        HttpUtils.apnType = networkName;
    }

}
