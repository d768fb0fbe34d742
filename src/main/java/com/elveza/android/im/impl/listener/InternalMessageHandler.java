package com.elveza.android.im.impl.listener;

import com.elveza.android.im.bean.InternalPrivateMessage;

public interface InternalMessageHandler {
    /**
     * Takes the same InternalPrivateMessage type as InternalMessageListener; only the method differs.
     */
    void handleInternalMessage(InternalPrivateMessage msg);
}
