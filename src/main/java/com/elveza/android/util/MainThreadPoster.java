/*
 * Runs work on the main thread: a single shared instance posts each Runnable to a Handler on the
 * main Looper.
 */
package com.elveza.android.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    //用于向UI线程提交任务

    private static MainThreadPoster instance = new MainThreadPoster();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance(){
        return instance;
    }

    public void post(Runnable runnable){
        handler.post(runnable);
    }
}
