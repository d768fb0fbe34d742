/*
 * Callback that hands the implementer one GroupMessage object per call.
 */
package com.elveza.android.im.impl.listener;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;

public interface GroupMessageListener {
    void onGroupMessage(GroupMessage message);
}
