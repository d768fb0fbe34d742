/*
 * Executor that posts each task to the main looper's queue, so tasks run later on the UI thread in
 * the order they were submitted.
 */
package com.elveza.connect.http.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
