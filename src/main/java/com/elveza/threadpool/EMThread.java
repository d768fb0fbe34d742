package com.elveza.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

/**
 * One task to run on the pool of its priority.
 */
public class EMThread {

    private final ThreadPriority mPriority;
    private String mGroup;

    EMThread(ThreadPriority priority) {
        mPriority = priority;
    }

    /**
     * Names the group the task's thread reports under in the thread logs.
     */
    public EMThread addThread2Group(String group) {
        mGroup = group;
        return this;
    }

    public void start(final Runnable runnable) {
        if (runnable == null) {
            ThreadLogger.w("EMThread start with null runnable");
            return;
        }
        final String group = mGroup;
        EMThreadFactory.executor(mPriority).execute(new Runnable() {
            @Override
            public void run() {
                if (group != null) {
                    ThreadLogger.i("run in group " + group);
                }
                runnable.run();
            }
        });
    }

    /**
     * Runs the callable on the pool and hands its result (null when it threw) to the callback on
     * the main thread, as Message.obj.
     */
    public <T> void start(final Callable<T> callable, final Handler.Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        start(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    ThreadLogger.w("EMThread callable failed: " + e);
                }
                Message.obtain(handler, 0, result).sendToTarget();
            }
        });
    }
}
