/*
 * Forwards one custom broadcast action to a ForegroundListener, ignoring other actions and doing
 * nothing while no listener is set.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResumeToForegroundReceiver extends BroadcastReceiver {
    private ForegroundListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // The action is compared exactly, and the intent must carry an action because equals is
        // called on it.
        if (listener != null && intentAction.equals("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP")) {
            listener.onResume();
        }
    }

    public interface ForegroundListener {
        public void onResume();
    }
}
