/*
 * Runs submitted tasks one at a time, in order, on a single shared background thread created when
 * the class loads.
 */
package com.elveza.android.push.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    private static TaskExecutor instance;
    private static ExecutorService executor;

    static {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static Future submit(final Runnable task) {
        // Returns null instead of submitting when the task is null or the executor is shut down,
        // so callers must check the Future.
        if (executor.isTerminated() || executor.isShutdown() || task == null) {
            return null;
        }
        return executor.submit(task);
    }
}
