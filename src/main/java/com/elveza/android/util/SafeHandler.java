/*
 * A Handler that catches any Exception thrown while a message or posted Runnable is dispatched and
 * logs it through LogUtil, so the looper keeps running.
 */
package com.elveza.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 处理消息时吃掉异常的 Handler，不给出 Looper 时用主线程
 */
public class SafeHandler extends Handler {

    public SafeHandler() {
        // With no looper given, the handler binds to the main looper, so its work runs on the UI
        // thread.
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            com.elveza.android.util.haitunutil.LogUtil.e("SafeHandler", e);
        }
    }
}
