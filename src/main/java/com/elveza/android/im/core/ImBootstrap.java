/*
 * Startup calls cancelAll on the ConnectionMonitor singleton, then initializes the state
 * dispatcher.
 */
package com.elveza.android.im.core;

import com.elveza.android.im.core.connection.ConnectionMonitor;

/**
 * Im启动项
 */
public final class ImBootstrap {

    /**
     * 初始化
     */
    public static void init() {
        ConnectionMonitor.getInstance().cancelAll();
        ImStateDispatcher.initialize();
    }

}
