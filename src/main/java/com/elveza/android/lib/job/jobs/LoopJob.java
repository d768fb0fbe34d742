/*
 * Runs a sub-job repeatedly: each march starts the sub-job, and once its worker has released it,
 * asks every Life rule whether to continue. DEAD from any rule ends the loop with a copy of the
 * sub-job's final state, SLEEPING waits a pass, and ALIVE from all rules resets the sub-job, ticks
 * the rules and runs it again. Reset and cancel requests on the loop are passed to the sub-job,
 * and the loop finishes cancelling or resetting only after the sub-job has.
 */
package com.elveza.android.lib.job.jobs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 循环任务，循环执行子任务
 * 当某条规则判定为终止时，该任务结束
 */
public final class LoopJob extends Job {

    private Job wrappedJob;// 待执行的任务
    private ArrayList<Life> lives;// 一组规则，用于控制循环状态，如发现某条规则被违背，则该循环Job终止

    private volatile boolean subJobStarted;// 子任务是否已启动

    /**
     * 创建循环任务
     *
     * @param job   被循环执行的子任务
     * @param lives 控制循环状态的规则
     */
    public LoopJob(Job job, Life... lives) {
        this.wrappedJob = job;
        // Rules are copied into a list; null entries stay and are skipped when checked or ticked.
        this.lives = new ArrayList<Life>(Arrays.asList(lives));
    }

    /**
     * 获取被循环执行的子任务
     *
     * @return 子任务
     */
    public Job getSubJob() {
        return wrappedJob;
    }

    /***
     * 执行循环任务
     * 如任务完成，则状态转为未完成
     * @return Job 状态
     */
    @Override
    protected State execute() {
        if (!subJobStarted) {
            // The sub-job runs on its own channel; this job keeps returning UNDONE and is marched
            // each pass to watch it.
            this.wrappedJob.start();
            subJobStarted = true;
        } else if (!this.wrappedJob.isStarted()) {

            // After reset() below, the sub-job sits in UNDONE_RESETTING; a later pass completes it
            // with tryReset and starts it again, retrying while canReset refuses.
            if (this.wrappedJob.getState().getCode() == State.Code.UNDONE_RESETTING) {
                if (Job.tryReset(this.wrappedJob)) {
                    this.wrappedJob.start();
                }
            } else {
                Life[] copyLives = lives.toArray(NO_LIFES);// just iterate a copy

                // With no rules the combined state is ALIVE, so the loop repeats unless cancelled
                // or reset.
                Life.State state = Life.combineStates(this, copyLives);
                if (state == null) {
                    state = Life.State.STATE_DEAD;
                }

                if (state == Life.State.STATE_DEAD) {
                    // Keeps the sub-job's code and error; e.g. with SUCCESSFUL_LIFE a successful
                    // pass ends the loop as SUCCESSFUL, with the sub-job's message after
                    // loop-subjob state->.
                    return State.copyOf(this.wrappedJob.getState()).setMessage("loop-subjob state-> " + this.wrappedJob.getState().getMessage());
                } else if (state == Life.State.STATE_SLEEPING) {
                    // just wait
                } else if (state == Life.State.STATE_ALIVE) {
                    // Allowed because the worker has cleared the sub-job's started flag; rules
                    // tick after it, at the start of the next round.
                    this.wrappedJob.reset();
                    Life.tickAll(this, copyLives);
                }
            }
        }

        return State.undone();// 任务还没结束，不要更改目前的状态，维持未完成状态
    }

    @Override
    protected void clearReset() {
        super.clearReset();
        // Runs from doReset, so resetting the loop also requests a reset of the sub-job.
        wrappedJob.requestReset();
    }

    @Override
    protected void clearCancel() {
        super.clearCancel();
        // The cancel goes to the sub-job, and canCancel holds the loop in UNDONE_CANCELLING until
        // the sub-job's worker has released it.
        wrappedJob.requestCancel();
    }

    @Override
    protected boolean canReset() {

        // On success subJobStarted is cleared, so a restarted loop starts the sub-job afresh, and
        // each rule's onReset runs.
        boolean reset = false;

        if (tryReset(wrappedJob)) {   // 重置包裹的这个子任务
            subJobStarted = false;

            for (Life l : lives) {
                l.onReset(this);
            }

            // reset all lives
            reset = true;
        }

        return reset;
    }

    @Override
    protected boolean canCancel() {
        return !wrappedJob.isStarted();// 需等待子任务停止运行后才可取消
    }

    /**
     * 控制循环状态
     */
    public abstract static class Life {

        /**
         * 组合状态
         *
         * @param job   任务
         * @param lives 循环状态组
         * @return 组合状态
         */
        private static State combineStates(LoopJob job, Life[] lives) {

            // Example: ALIVE, SLEEPING, ALIVE combine to SLEEPING; the first DEAD returns at once
            // without asking later rules.
            State state = State.STATE_ALIVE;

            for (Life l : lives) {
                if (l != null) {
                    State s = l.checkState(job);
                    if (s == State.STATE_DEAD) {
                        return s;
                    } else if (s == State.STATE_SLEEPING) {
                        state = s;
                    }

                }
            }

            return state;
        }

        /**
         * 通知各规则进入下一轮循环
         *
         * @param job   任务
         * @param lives 循环状态组
         */
        private static void tickAll(LoopJob job, Life[] lives) {
            for (Life l : lives) {
                if (l != null) {
                    l.onTick(job);
                }
            }
        }

        /**
         * 检查任务当前的状态
         *
         * @param job 任务
         * @return 任务状态
         */
        public abstract State checkState(LoopJob job);

        /**
         * 在重置任务和子任务后调用
         *
         * @param job 任务
         */
        protected abstract void onReset(LoopJob job);

        /**
         * 在子任务重置并进入下一轮循环后调用
         *
         * @param job 任务
         */
        protected abstract void onTick(LoopJob job);

        public enum State {
            STATE_ALIVE,
            STATE_SLEEPING,
            STATE_DEAD
        }
    }

    /**
     * Alone, this rule repeats the sub-job until one pass succeeds.
     */
    public static final Life SUCCESSFUL_LIFE = new Life() {

        @Override
        public State checkState(LoopJob job) {
            return job.getSubJob().getState().isSuccessful() ? State.STATE_DEAD : State.STATE_ALIVE;
        }

        @Override
        protected void onReset(LoopJob job) {
            ;
        }

        @Override
        protected void onTick(LoopJob job) {
            ;
        }
    };

    /**
     * Alone, this rule repeats the sub-job until one pass fails.
     */
    public static final Life FAILED_LIFE = new Life() {
        @Override
        public State checkState(LoopJob job) {
            return job.getSubJob().getState().isFailed() ? State.STATE_DEAD : State.STATE_ALIVE;
        }

        @Override
        protected void onReset(LoopJob job) {
            ;
        }

        @Override
        protected void onTick(LoopJob job) {
            ;
        }
    };

    public static final Life CANCELLED_LIFE = new Life() {
        @Override
        public State checkState(LoopJob job) {
            return job.getSubJob().getState().isCancelled() ? State.STATE_DEAD : State.STATE_ALIVE;
        }

        @Override
        protected void onReset(LoopJob job) {
            ;
        }

        @Override
        protected void onTick(LoopJob job) {
            ;
        }
    };

    private static final Life[] NO_LIFES = new Life[0];
}
