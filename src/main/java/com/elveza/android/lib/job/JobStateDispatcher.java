package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * Job状态回调
 */
public abstract class JobStateDispatcher {

    /**
     * 根据任务当前的状态分发到对应的回调
     *
     * @param job 任务
     */
    public void dispatch(Job job) {
        // A null job is ignored. Unstarted and undone states trigger no callback.
        if (job != null) {
            Job.State state = job.getState();
            if (state.isSuccessful()) {
                onSuccess(job);
            } else if (state.isFailed()) {
                onFailure(job);
            } else if (state.isCancelled()) {
                onCancel(job);
            }
        }
    }

    /**
     * 成功回调
     *
     * @param job 任务
     */
    public void onSuccess(Job job) {
        // Default callbacks do nothing. Subclasses override only the ones they need.
        ;
    }

    /**
     * 失败回调
     *
     * @param job 任务
     */
    public void onFailure(Job job) {
        ;
    }

    /**
     * 取消回调
     *
     * @param job 任务
     */
    public void onCancel(Job job) {
        ;
    }
}
