/*
 * Handles the user-present broadcast sent after the device is unlocked. It calls
 * MeasurementManager.onResume(true) only when this app's package owns the base activity of the top
 * running task, so unlocking onto another app does nothing.
 */
package com.elveza.android.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.base.MeasurementManager;
import com.elveza.android.util.log.DebugLog;

import java.util.List;

public class UnLockedScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug(">>>>>>>>>>", "receive ACTION_USER_PRESENT>>>" + intent.getPackage());
        // A null context or a null action skips all work, and the action is checked for null
        // before it is compared.
        if ((context != null) && (null != action) && action.equals(Intent.ACTION_USER_PRESENT)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> caList = am.getRunningTasks(1);
            if (caList != null && caList.size() > 0) {
                String topacn = caList.get(0).baseActivity
                        .getPackageName();
                String cn = context.getPackageName();
                if (cn.equals(topacn)) {
                    MeasurementManager.getInstance().onResume(true);
                }
            }
        }
    }
}
