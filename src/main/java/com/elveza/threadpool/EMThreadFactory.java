/*
 * Creates EMThread handles and, behind them, one lazily built executor per priority. The three
 * static executors are created under the class lock on their first request and reused afterwards.
 * newThread maps a null priority to NORMAL before executor ever sees it.
 */
package com.elveza.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out EMThreads; the pools behind them are made on first use, one per priority.
 */
public class EMThreadFactory {

    /**
     * Always at least 2 threads: 8 processors give 8, a single processor still gives 2.
     */
    private static final int NORMAL_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static ExecutorService sImmediate;
    private static ExecutorService sNormal;
    private static ExecutorService sLow;

    public static EMThread newThread() {
        return newThread(ThreadPriority.NORMAL);
    }

    public static EMThread newThread(ThreadPriority priority) {
        // Mapping null here matters because the switch in executor would throw a
        // NullPointerException on a null enum.
        return new EMThread(priority == null ? ThreadPriority.NORMAL : priority);
    }

    /**
     * The method is synchronized, so two threads asking at once still get a single pool per
     * priority.
     */
    static synchronized ExecutorService executor(ThreadPriority priority) {
        switch (priority) {
            case IMMEDIATE:
                if (sImmediate == null) {
                    // A cached pool starts a new thread whenever none is idle, so IMMEDIATE tasks
                    // never queue.
                    sImmediate = Executors.newCachedThreadPool(factory("em-immediate", Thread.NORM_PRIORITY));
                }
                return sImmediate;
            case LOW:
                if (sLow == null) {
                    // One thread runs LOW tasks strictly in submission order at minimum priority.
                    sLow = Executors.newSingleThreadExecutor(factory("em-low", Thread.MIN_PRIORITY));
                }
                return sLow;
            default:
                if (sNormal == null) {
                    sNormal = Executors.newFixedThreadPool(NORMAL_POOL_SIZE, factory("em-normal", Thread.NORM_PRIORITY));
                }
                return sNormal;
        }
    }

    private static ThreadFactory factory(final String name, final int priority) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Each factory keeps its own counter, so threads are named like em-normal-1 and
                // em-normal-2. Daemon threads do not keep the JVM alive.
                Thread t = new Thread(r, name + "-" + mCount.incrementAndGet());
                t.setDaemon(true);
                t.setPriority(priority);
                return t;
            }
        };
    }
}
