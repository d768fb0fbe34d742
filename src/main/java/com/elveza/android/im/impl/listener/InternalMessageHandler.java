package com.elveza.android.im.impl.listener;

import com.elveza.android.im.impl.bean.InternalMessage;

public interface InternalMessageHandler {
    /**
     * Takes the same InternalMessage type as InternalMessageListener; only the method differs.
     */
    void handleInternalMessage(InternalMessage msg);
}
