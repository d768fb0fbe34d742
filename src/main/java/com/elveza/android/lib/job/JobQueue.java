/*
 * Keeps one blocking job queue per channel, plus a lazily created dispatch queue served by a
 * JobDispatcher thread. Submitter.submit puts jobs on the dispatch queue and stamps lastOfferTime.
 * create registers a channel queue in the shared map and starts its worker on a new thread.
 */
package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 一个通道的任务队列，由自己的 JobWorker 线程处理。提交的任务先进调度队列，
 * 由 JobDispatcher 按通道分到各自的队列里；空闲的队列由它的 worker 撤掉。
 */
public class JobQueue {

    /** 正在工作的通道队列 */
    static final Map<String, JobQueue> queues = new ConcurrentHashMap<>();

    private static JobQueue dispatchQueue;

    final String channel;

    /**
     * Unbounded, so offer does not fail under normal load and producers never block.
     */
    final BlockingQueue<Job> jobs = new LinkedBlockingQueue<>();

    /** 最近一次放进任务的时间，worker 据此决定是否休眠 */
    volatile long lastOfferTime;

    private JobQueue(String channel) {
        this.channel = channel;
    }

    String getName() {
        return channel;
    }

    /** 建一个通道队列，交给 worker，并在新线程里开始处理 */
    static JobQueue create(String channel, JobWorker worker) {
        JobQueue queue = new JobQueue(channel);
        // A second create for the same channel replaces the map entry, while the earlier worker
        // keeps its own queue reference.
        queues.put(channel, queue);
        // The queue is handed over before the thread starts, so the worker sees it from its first
        // run.
        worker.setQueue(queue);
        new Thread(worker).start();
        return queue;
    }

    /**
     * Synchronized on the class, so concurrent first submits start only one dispatcher thread.
     */
    private static synchronized JobQueue dispatchQueue() {
        if (dispatchQueue == null) {
            JobDispatcher dispatcher = new JobDispatcher();
            dispatchQueue = new JobQueue("job-queue-dispatch");
            dispatcher.setQueue(dispatchQueue);
            new Thread(dispatcher).start();
        }
        return dispatchQueue;
    }

    /**
     * 任务的提交入口：放进调度队列
     */
    public abstract static class Submitter {
        protected void submit(Job job) {
            JobQueue queue = dispatchQueue();
            queue.jobs.offer(job);
            queue.lastOfferTime = System.currentTimeMillis();
        }
    }
}
