/*
 * Callback that hands the implementer one NotifyMessage object per call.
 */
package com.elveza.android.im.impl.listener;

import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;

public interface NotifyMessageListener {
    void onNotifyMessage(NotifyMessage message);
}
