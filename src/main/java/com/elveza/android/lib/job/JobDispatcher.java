/*
 * Forwards each job taken from the dispatcher's own queue to the queue registered for the job's
 * channel, creating that queue with a new JobWorker the first time a channel is seen. It replaces
 * the worker loop step, so this thread only routes jobs and never runs them or retires when idle.
 */
package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.log.AppLog;

/**
 * 过滤后加入专属线程的任务队列
 */
class JobDispatcher extends JobWorker {

    /**
     * 调度线程，名称固定为 job-queue-dispatch
     */
    JobDispatcher() {

        setBaseName("job-queue-dispatch");
    }

    @Override
    protected CMD nextCommand() {
        try {

            Job job = getQueue().jobs.take();

            String channel = job.getChannel();

            // A job naming the dispatcher's own channel is logged and dropped, and its started
            // flag is cleared.
            if ("job-queue-dispatch".equals(channel)) {
                AppLog.error("JobDispatcher", "job channel is illegal in dispatcher queue: " + job);
                JobWorkerAccessor.INSTANCE.setStarted(job, false);

            } else {
                final JobQueue realQueue;

                // Lookup, creation and offer share LOCK with the worker's idle check, so a queue
                // cannot be removed between finding it and offering to it.
                synchronized (LOCK) {
                    if (!JobQueue.queues.containsKey(channel)) {
                        JobWorker worker = new JobWorker();
                        JobQueue.create(channel, worker);
                    }
                    realQueue = JobQueue.queues.get(channel);
                    AppLog.info("JobDispatcher", "job dispatched --> " + job.getSession().buildPath() + job);
                    realQueue.jobs.offer(job);
                    realQueue.lastOfferTime = System.currentTimeMillis();
                }
            }

        } catch (Exception e) {
            AppLog.traceWithThrowable("JobDispatcher", "error in onLoop", e);
        }

        return CMD.CONTINUE;
    }
}
