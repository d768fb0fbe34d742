/*
 * Lazily created singleton that funnels every repeating task onto one daemon scheduler thread.
 */
package com.elveza.threadpool.runner;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs repeating tasks on one shared scheduler thread.
 */
public class EMThreadRunner implements IThreadRunner {

    private static EMThreadRunner sInstance;

    private final ScheduledExecutorService mScheduler;

    private EMThreadRunner() {
        mScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "em-runner");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one scheduler.
     */
    public static synchronized EMThreadRunner getInstance() {
        if (sInstance == null) {
            sInstance = new EMThreadRunner();
        }
        return sInstance;
    }

    @Override
    public Future<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Runs start after initialDelay and then every period. With one thread, a slow run delays
        // every other task. If a run throws, later runs of that task are suppressed. Cancel the
        // returned Future to stop the task.
        return mScheduler.scheduleAtFixedRate(command, initialDelay, period, unit);
    }
}
