package com.elveza.android.im.impl.listener;

import com.elveza.android.im.impl.bean.InternalMessage;

public interface InternalMessageListener {
    /**
     * Receives InternalMessage, the same type SocketReaderThread queues and consumes.
     */
    void onInternalMessage(InternalMessage msg);
}
