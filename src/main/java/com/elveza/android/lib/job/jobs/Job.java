/*
 * Base of all jobs: each carries an id, a channel naming the queue that runs it, a session holding
 * result data, and a volatile State that a worker advances one march() call at a time. start()
 * moves an unstarted job to UNDONE, runs onStart and the start listener, then submits it; each
 * march runs execute() or, when requested, steps through the resetting or cancelling states.
 * JobAccessor and JobSubmitter open the internal setters and submission only to the worker's
 * accessor and the queue's submitter. JobListeners turns a finished state into callbacks, each run
 * as a new job on one of six callback channels.
 */
package com.elveza.android.lib.job.jobs;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.ThrowableFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobQueue;
import com.elveza.android.lib.job.JobStateDispatcher;
import com.elveza.android.lib.job.JobWorker;
import com.elveza.android.lib.job.Session;
import com.elveza.android.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务的基类包含任务的状态
 */
public abstract class Job {

    /**
     * Key under which setResult and getResult keep the result bundle in the session.
     */
    private static DataKey<DataBundle> RESULT_KEY = DataKey.of("resultData");

    /**
     * Shared by ids and start stamps; incrementAndGet makes the first value 1 and keeps values
     * distinct across threads.
     */
    private static AtomicLong idCounter = new AtomicLong(0);

    /**
     * 任务的标识
     */
    private final long id;

    /**
     * 任务的名称
     */
    private final String name;

    /**
     * 任务是否已开始
     */
    private volatile boolean started;

    /**
     * 是否已请求重置
     */
    private volatile boolean resetRequested;

    /**
     * 是否已请求取消
     */
    private volatile boolean cancelRequested;

    /**
     * 私有启动监听器
     */
    private JobCallback startListener;

    /**
     * 任务会话
     */
    private final Session session;

    /**
     * 存储任务状态
     */
    private volatile State state;

    /**
     * 任务状态监听器
     */
    protected final JobListeners listeners;

    /**
     * 执行任务的线程Channel
     */
    private volatile String channel = "job-queue-main";

    /**
     * -1 means never started; start() fills it once and later starts keep it.
     */
    private long startedAt = -1;

    /**
     * 任务类
     *
     * @param name 任务名
     */
    protected Job(String name) {
        // A null name becomes noname.
        this.name = name == null ? "noname" : name;
        this.state = State.unstarted();
        this.session = new Session(this);
        this.listeners = new JobListeners();
        this.id = nextId();
    }

    /**
     * 任务类
     */
    protected Job() {
        this("noname");
    }

    /**
     * 执行该任务
     *
     * @return 任务会话
     */
    public final synchronized Session start() {
        // The lock and both checks mean a second call only returns the session. started stays set
        // until the worker clears it, which blocks restarting before then, even once the job is
        // back in UNSTARTED.
        if (state.isUnstarted() && !started) {
            started = true;
            state = State.undone();
            if (startedAt == -1) {
                startedAt = Job.nextId();
            }
            onStart();
            if (startListener != null) {
                startListener.accept(this);
            }
            // Submission comes last, so onStart and the start listener have finished before the
            // job is handed to the queue.
            JobSubmitter.INSTANCE.submit(this);
        }
        return session;
    }

    protected void onStart() {
        ;
    }

    /**
     * 重置任务
     */
    final void reset() {
        // Valid only after the worker cleared started; it does not reset at once but enters
        // UNDONE_RESETTING through doReset.
        if (started) {
            throw new IllegalStateException("job is not ready to reset!");
        }
        doReset();
    }

    final void setState(State state) {
        this.state = state;
    }

    /**
     * 获取任务状态
     *
     * @return 任务状态
     */
    public final State getState() {
        return state;
    }

    /**
     * 获取任务标识
     *
     * @return 任务标识
     */
    public final long getId() {
        return this.id;
    }

    /**
     * 获取下个任务标识
     *
     * @return 任务标识
     */
    public static long nextId() {
        return idCounter.incrementAndGet();
    }

    /**
     * 获取任务的线程标识
     *
     * @return 线程标识
     */
    public final String getChannel() {
        return channel;
    }

    /**
     * 设置任务线程标识
     *
     * @param channel 线程标识
     */
    protected final void setChannel(String channel) {
        if (channel == null) {
            throw new IllegalArgumentException("channel can not be null in " + this);
        }

        // The channel is fixed once started, since the dispatcher routes by the value it reads
        // when taking the job.
        if (!state.isUnstarted()) {
            throw new UnsupportedOperationException("only unstarted job can change it's channel! " + this);
        }
        this.channel = channel;
    }

    public final boolean isStarted() {
        return started;
    }

    public final Session getSession() {
        return session;
    }

    @Override
    public final String toString() {
        return "[job#" + id + "]" + name + "@" + channel + "[wRS:" + resetRequested + "|wCL:" + cancelRequested + "][" + state + "]";
    }

    public abstract static class JobAccessor {

        private static final List<Class<? extends JobAccessor>> allowedSubclasses = new ArrayList<>();

        static {
            allowedSubclasses.add(JobWorker.JobWorkerAccessor.class);
        }

        protected JobAccessor() {
            // getClass() is matched exactly, so only the worker's accessor class may be built; any
            // other subclass, even one extending it, throws.
            if (!allowedSubclasses.contains(getClass())) {
                throw new UnsupportedOperationException("access denied!");
            }
        }


        protected void setState(Job job, State state) {
            job.setState(state);
        }

        protected State march(Job job) {
            return job.march();
        }

        protected JobStateDispatcher getListeners(Job job) {
            return job.listeners;
        }

        protected void setStarted(Job job, boolean started) {
            job.started = started;
        }
    }

    public static final class JobSubmitter extends JobQueue.Submitter {

        static final JobSubmitter INSTANCE = new JobSubmitter();

        @Override
        protected void submit(Job job) {
            super.submit(job);
        }
    }

    /**
     * One step of the state machine per worker pass. An in-progress cancel or reset is finished
     * before requests are looked at, a cancel request wins over a reset request, and execute()
     * runs only when nothing is pending. Any throwable, including a null result from execute(),
     * becomes FAILED, so the worker removes the job.
     */
    final State march() {
        try {
            final State.Code code = state.getCode();

            if (code == State.Code.UNDONE_CANCELLING) {
                // The job stays in UNDONE_CANCELLING, and so stays queued, until canCancel allows
                // it.
                if (canCancel()) {
                    setState(State.cancelled());
                }
            } else if (code == State.Code.UNDONE_RESETTING) {
                // 检查是否可以完成重置
                if (canReset()) {
                    // UNSTARTED is not undone, so the worker removes the job, and none of the
                    // success, failure or cancel callbacks fires.
                    setState(State.unstartedWith("[reset]"));
                }
            } else if (cancelRequested) {
                doCancel();
            } else if (resetRequested) {
                doReset();
            } else {
                final State toState = execute();
                if (toState == null) {
                    throw new IllegalStateException("illegal job state: null");
                } else {
                    setState(toState);
                }
            }

        } catch (Throwable e) {
            AppLog.traceWithThrowable("Job", "error in job.march()!", e);
            setState(State.failedWith("error in job.march()!").setError(e));
        }

        return state;
    }

    /**
     * 设置任务返回的结果
     *
     * @param result 数据结果
     */
    public void setResult(DataBundle result) {
        session.putData(RESULT_KEY, result);
    }

    /**
     * 获取返回的数据结果
     *
     * @return 结果
     */
    public DataBundle getResult() {
        return session.getData(RESULT_KEY);
    }

    /**
     * 执行任务的逻辑
     *
     * @return 状态
     */
    protected abstract State execute();

    public final void requestReset() {
        this.resetRequested = true;
    }

    protected void clearReset() {
        this.resetRequested = false;
    }

    protected boolean canReset() {
        return true;
    }

    private void doReset() {
        clearReset();    // 子类覆盖时必须调用 super.clearReset()

        // Catches an override of clearReset that skips super.clearReset() and would leave the
        // request pending.
        if (resetRequested) {
            throw new IllegalStateException("doReset() is not implemented properly (must call super.doReset()) in your job " + this);
        }
        setState(new State(State.Code.UNDONE_RESETTING));   // 进入重置中状态
    }

    /**
     * 尝试重置任务状态
     *
     * @param job 任务类
     * @return 是否被重置，true为被重置
     */
    public static boolean tryReset(Job job) {
        // For a job no worker holds: UNSTARTED counts as reset; any other state is moved to
        // UNDONE_RESETTING and false returned so the caller retries; from UNDONE_RESETTING it
        // returns true once canReset agrees. A started job is never reset. Example: a SUCCESSFUL
        // job needs two calls.
        boolean reset = false;

        if (!job.isStarted()) {
            State state = job.getState();

            if (state.isUnstarted()) {
                // 没开始的任务，不需要重置
                reset = true;
            } else if (state.getCode() != State.Code.UNDONE_RESETTING) {
                job.reset();    // trigger reset-request
            } else if (job.canReset()) {
                job.setState(State.unstartedWith("[reset *]"));
                reset = true;
            }
        }

        return reset;
    }

    public final void requestCancel() {
        this.cancelRequested = true;
    }

    protected void clearCancel() {
        this.cancelRequested = false;
    }

    protected boolean canCancel() {
        return true;
    }

    private void doCancel() {
        // The same contract as doReset, for cancel.
        clearCancel();    // 子类覆盖时必须调用 super.clearCancel()

        if (cancelRequested) {
            throw new IllegalStateException("doCancel() is not implemented properly (must call super.doCancel()) in your job " + this);
        }
        setState(new State(State.Code.UNDONE_CANCELLING));   // 进入取消中状态
    }

    protected static class JobListeners extends JobStateDispatcher {

        /**
         * Picks callback channels in turn: a value of 7 gives job-queue-callback-1, since % binds
         * before string concatenation.
         */
        static volatile long sequence = 0;

        // 后续的状态分发器
        JobStateDispatcher chained;

        // 成功回调
        JobCallback successCallback;

        // 失败回调
        JobCallback failureCallback;

        // 取消回调
        JobCallback cancelCallback;

        @Override
        public void dispatch(Job job) {

            // Own callbacks run first, then the chained dispatcher, if any, sees the same job.
            super.dispatch(job);

            JobStateDispatcher n = chained;
            if (n != null) {
                n.dispatch(job);
            }
        }

        @Override
        public void onSuccess(Job job) {
            runCallback(job, successCallback);
        }

        @Override
        public void onFailure(Job job) {
            runCallback(job, failureCallback);
        }

        @Override
        public void onCancel(Job job) {
            runCallback(job, cancelCallback);
        }

        /**
         * 任务结束，在回调线程中运行回调
         *
         * @param job      任务
         * @param callback 回调方法的接口
         */
        private void runCallback(final Job job, final JobCallback callback) {
            if (callback != null) {
                // Each callback runs as a new job on a callback channel instead of inside this
                // dispatch; it receives that new job, which carries the original's result bundle,
                // not the original job.
                new Job() {
                    {
                        // The initializer runs while the new job is UNSTARTED, which setChannel
                        // requires.
                        setChannel("job-queue-callback-" + sequence++ % 6);
                        setResult(job.getResult());
                    }

                    @Override
                    protected State execute() {
                        callback.accept(this);
                        return State.successful();
                    }
                }.start();
            }
        }
    }

    /**
     * The code is fixed but message and error are settable; factories build a new instance each
     * call, so chained setters change only that instance.
     */
    public static class State {

        private String message;

        private Throwable error;

        private final Code code;

        private State(Code code) {
            this.code = code;
            // The message defaults to the code's name.
            this.message = code.name();
        }

        public static State successful() {
            return new State(Code.SUCCESSFUL);
        }

        public static State failed() {
            return new State(Code.FAILED);
        }

        public static State undone() {
            return new State(Code.UNDONE);
        }

        public static State unstarted() {
            return new State(Code.UNSTARTED);
        }

        public static State cancelled() {
            return new State(Code.CANCELLED);
        }

        public static State copyOf(State state) {
            return new State(state.code).setMessage(state.getMessage()).setError(state.getError());
        }

        public static State failedWith(String message) {
            return failed().setMessage(message);
        }

        public static State unstartedWith(String message) {
            return unstarted().setMessage(message);
        }

        public State setMessage(String message) {
            this.message = message;
            return this;
        }

        public State setError(Throwable error) {
            this.error = error;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Code getCode() {
            return code;
        }

        public Throwable getError() {
            return error;
        }

        public boolean isFailed() {
            return code == Code.FAILED;
        }

        public boolean isSuccessful() {
            return code == Code.SUCCESSFUL;
        }

        public boolean isUndone() {
            // All three in-progress codes count as undone, so the worker keeps marching jobs that
            // are resetting or cancelling.
            return code == Code.UNDONE || code == Code.UNDONE_RESETTING || code == Code.UNDONE_CANCELLING;
        }

        public boolean isUnstarted() {
            return code == Code.UNSTARTED;
        }

        public boolean isCancelled() {
            return code == Code.CANCELLED;
        }

        @Override
        public String toString() {
            return "state: " + this.code.name() + " - msg: " + message + " | err: " + ThrowableFormatter.format(error);
        }

        enum Code {
            UNSTARTED,
            SUCCESSFUL, FAILED,
            UNDONE, UNDONE_RESETTING, UNDONE_CANCELLING,

            CANCELLED
        }
    }
}
