/*
 * Holds one process-wide single-thread executor, so tasks passed to execute run one at a time, in
 * the order they were submitted.
 */
package com.elveza.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内共用的后台单线程执行器，任务按提交顺序执行
 */
class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * The pool creates its worker thread when the first task arrives, and this class never shuts
     * it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }
}
