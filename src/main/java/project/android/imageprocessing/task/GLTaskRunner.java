package project.android.imageprocessing.task;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs GL tasks one after another on its own thread, in the order they were enqueued. Tasks
 * enqueued after shutdown are dropped.
 */
public class GLTaskRunner {

    /**
     * A piece of work for the GL thread.
     */
    public abstract static class GLTask implements Runnable {
    }

    private static final GLTask STOP = new GLTask() {
        @Override
        public void run() {
        }
    };

    private final String mName;
    private final LinkedBlockingQueue<GLTask> mQueue = new LinkedBlockingQueue<>();
    private Thread mThread;
    private volatile boolean mRunning;

    public GLTaskRunner(String name) {
        mName = name;
    }

    public synchronized void launch() {
        if (mRunning) {
            return;
        }
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    GLTask task;
                    try {
                        task = mQueue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (task == STOP) {
                        return;
                    }
                    task.run();
                }
            }
        }, mName);
        mThread.start();
    }

    /**
     * @return false when the runner is shut down and the task was dropped
     */
    public boolean enqueue(GLTask task) {
        if (!mRunning) {
            return false;
        }
        return mQueue.offer(task);
    }

    /**
     * Lets the tasks already enqueued finish, then ends the thread.
     */
    public synchronized void shutdown() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mQueue.offer(STOP);
    }
}
