/*
 * Drives one queue: run() repeats nextCommand() until it returns EXIT, and each step marches every
 * queued job once, removes finished ones, clears their started flag and dispatches their
 * listeners. setQueue binds a worker to one queue, and the worker unregisters that queue and exits
 * once it has stayed empty for more than 20 seconds. The nested accessor is the only subclass
 * Job.JobAccessor admits, and it gives this package access to a job's state, march step, listeners
 * and started flag.
 */
package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.log.AppLog;

import java.util.Iterator;

/**
 * 任务队列中的工作线程
 */
public class JobWorker implements Runnable {

    /**
     * Per-thread count of workers that finished run() on that thread, shown in the thread name.
     */
    private static final ThreadLocal<Integer> retiredCount = new ThreadLocal<>();

    static final Object LOCK = new Object();

    private String baseName;

    private String threadName;

    private JobQueue queue;

    private int idleCount = 0;

    private int busyCount = 0;

    /**
     * 工作线程处理器
     */
    JobWorker() {
    }

    /**
     * Set on every pass that finds a job; starting at 0 means a worker whose queue is empty on its
     * first step exits at once.
     */
    private long lastActiveTime = 0;

    @Override
    public final void run() {
        updateThreadName();

        AppLog.info("JobWorker", "job-worker started: " + threadName);

        boolean running = true;

        while (running) {
            try {
                switch (nextCommand()) {
                    case EXIT:
                        running = false;
                        break;
                    case CONTINUE:
                        break;
                }

            } catch (Throwable e) {
                // Any throwable from a step is logged and the loop continues, so only EXIT ends
                // the worker.
                AppLog.traceWithThrowable("JobWorker", "fatal error in JobWorker.run()", e);
            }
        }

        // The count is raised before the rename so the final name shows this retirement.
        retiredCount.set(getRetiredCount() + 1);

        updateThreadName();

        AppLog.info("JobWorker", "job-worker retired： " + threadName);
    }

    private int getRetiredCount() {
        Integer count = retiredCount.get();
        return count == null ? 0 : count;
    }

    /**
     * 推进队列中每个任务的状态，已结束的任务移出队列并分发回调
     *
     * @return 下一步指令，队列空闲超时则退出
     */
    protected CMD nextCommand() {
        // 队列为空且空闲超过20秒时，注销该队列并退出
        synchronized (LOCK) {
            if (queue.jobs.size() == 0 && System.currentTimeMillis() - lastActiveTime > 20000) {
                // Removal happens under LOCK, matching the dispatcher's check-and-offer, so no job
                // is offered to a queue being dropped.
                JobQueue.queues.remove(queue.channel);
                return CMD.EXIT;
            }
        }

        // 记录本轮开始前最后一次入队的时间，用于判断本轮是否有新任务加入
        long lastOfferTime = queue.lastOfferTime;

        for (Iterator<Job> it = queue.jobs.iterator(); it.hasNext(); ) {
            lastActiveTime = System.currentTimeMillis();

            Job job = it.next();

            boolean moved = false;

            try {
                if (JobWorkerAccessor.INSTANCE.march(job).isUndone()) {
                    continue;// job转移状态后，还未结束，继续下一个任务
                }

                // Removal comes before dispatch, so callbacks run for a job this queue no longer
                // holds.
                it.remove();

                moved = true;

                JobWorkerAccessor.INSTANCE.setStarted(job, false);

                JobWorkerAccessor.INSTANCE.getListeners(job).dispatch(job);

            } catch (Throwable e) {
                // If march or a listener throws, the job is forced to FAILED; moved records
                // whether removal and dispatch already ran, so a throwing callback does not
                // trigger a second dispatch.
                JobWorkerAccessor.INSTANCE.setState(job, Job.State.failedWith("Fatal error in worker.onLoop").setError(e));

                if (!moved) {
                    try {
                        it.remove();
                    } catch (Exception e1) {
                        // ignore
                    }

                    JobWorkerAccessor.INSTANCE.setStarted(job, false);

                    JobWorkerAccessor.INSTANCE.getListeners(job).dispatch(job);
                }
            }
        }

        try {
            // If nothing was offered during the pass, the worker sleeps 15 ms; otherwise it loops
            // at once. Every 2000 passes, e.g. 1500 idle plus 500 busy, the counters are logged.
            if (lastOfferTime == queue.lastOfferTime) {
                idleCount++;
                Thread.sleep(15);
            } else {
                busyCount++;
            }

            if ((idleCount + busyCount) % 2000 == 0) {
                AppLog.info("JobWorker", "worker backoff [" + baseName + "]: [count:" + idleCount + "/" + busyCount + "][15ms]");
            }
        } catch (Exception e) {
            // ignore
        }

        return CMD.CONTINUE;
    }

    private String buildThreadName() {
        // Example: thread id 12 after one retirement there, base worker#job-queue-main, gives
        // (tid:12)(retired:1)worker#job-queue-main.
        return "(tid:" + Thread.currentThread().getId() + ")"
                + "(retired:" + getRetiredCount() + ")"
                + baseName;
    }

    private void updateThreadName() {
        try {
            threadName = buildThreadName();
            Thread.currentThread().setName(threadName);
        } catch (Exception e) {
            // ignore this update error
        }
    }

    void setQueue(JobQueue queue) {
        // Only the first queue is kept, so a worker never switches queues, and its name follows
        // that queue.
        if (this.queue == null) {
            this.queue = queue;

            setBaseName(queue.getName());
        }
    }

    void setBaseName(String name) {
        baseName = "worker#" + name;
    }

    JobQueue getQueue() {
        return queue;
    }

    enum CMD {
        EXIT,
        CONTINUE
    }

    /**
     * 允许工作线程访问任务的内部状态
     */
    public static final class JobWorkerAccessor extends Job.JobAccessor {

        static final JobWorkerAccessor INSTANCE = new JobWorkerAccessor();

        @Override
        protected void setState(Job job, Job.State state) {
            super.setState(job, state);
        }

        @Override
        protected Job.State march(Job job) {
            return super.march(job);
        }

        @Override
        protected JobStateDispatcher getListeners(Job job) {
            return super.getListeners(job);
        }

        @Override
        protected void setStarted(Job job, boolean started) {
            super.setStarted(job, started);
        }
    }
}
