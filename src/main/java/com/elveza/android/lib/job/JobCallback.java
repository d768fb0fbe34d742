package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * 提供外部数据回调接口
 */
public interface JobCallback {

    /**
     * 任务完成
     *
     * @param job 任务
     */
    void accept(Job job);
}
