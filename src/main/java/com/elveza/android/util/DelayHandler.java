/*
 * A Handler bound to the main looper, so messages and delayed runnables posted to it run on the UI
 * thread, whichever thread created it.
 */
package com.elveza.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的 Handler，用来延时执行
 */
public class DelayHandler extends Handler {

    public DelayHandler() {
        super(Looper.getMainLooper());
    }
}
