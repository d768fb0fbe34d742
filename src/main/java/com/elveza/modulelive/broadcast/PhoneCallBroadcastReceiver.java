/*
 * Turns broadcasts into pause or resume calls on a PhoneCallListener. It reads the telephony
 * manager's current call state on each broadcast rather than the intent's contents: idle resumes,
 * while off-hook or ringing pauses.
 */
package com.elveza.modulelive.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Listening to the status of a phone call.
 */
public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

    PhoneCallListener listener;
    TelephonyManager telephonyManager;

    public PhoneCallBroadcastReceiver(Context context, PhoneCallListener listener) {
        // The telephony manager is fetched once from the constructor's context and reused for
        // every broadcast.
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // for call listener
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener every broadcast is ignored.
        if (listener != null) {
            // Any call state other than the three handled values triggers no call.
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    listener.resumeAfterCall();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    listener.pauseOnCall();
                    break;
            }
        }
    }

}
