package com.elveza.android.im.impl.listener;

import com.elveza.android.im.bean.InternalPrivateMessage;

public interface InternalMessageListener {
    /**
     * Receives InternalPrivateMessage, the same type SocketReaderThread queues and consumes.
     */
    void onInternalMessage(InternalPrivateMessage msg);
}
