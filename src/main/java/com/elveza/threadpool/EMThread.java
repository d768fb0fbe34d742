package com.elveza.threadpool;

/**
 * One task to run on the pool of its priority.
 */
public class EMThread {

    private final ThreadPriority mPriority;
    private String mGroup;

    EMThread(ThreadPriority priority) {
        mPriority = priority;
    }

    /**
     * Names the group the task's thread reports under in the thread logs.
     */
    public EMThread addThread2Group(String group) {
        mGroup = group;
        return this;
    }

    public void start(final Runnable runnable) {
        if (runnable == null) {
            ThreadLogger.w("EMThread start with null runnable");
            return;
        }
        final String group = mGroup;
        EMThreadFactory.executor(mPriority).execute(new Runnable() {
            @Override
            public void run() {
                if (group != null) {
                    ThreadLogger.i("run in group " + group);
                }
                runnable.run();
            }
        });
    }
}
