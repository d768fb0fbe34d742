package com.elveza.android.im.impl.session;

import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 解析来自Socket队列结果队列
 */
public abstract class SocketReaderThread implements Runnable {
    /**
     * Single consumer of messageQueue. running only guards start and stop; the loop itself ends
     * only on a type -1 message or an interrupt.
     */
    private volatile boolean running = false;

    // 内部队列（结果队列）
    protected BlockingQueue<InternalPrivateMessage> messageQueue;

    protected SocketReaderThread() {
        super();
        messageQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public void run() {
        processQueue();
    }

    /**
     * 处理队列上的消息
     */
    protected void processQueue() {
        try {
            for (;;) {
                // 无消息会阻塞
                InternalPrivateMessage imsg = messageQueue.take();
                if (imsg == null || imsg.getType() == -1) {
                    // 退出
                    break;
                }

                onMessage(imsg.getData());
                // Pauses 300 ms after each message, so at most about three are handled per second.
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            // An interrupt during take or sleep ends the loop for good.
            onInterrupted(e);
        }
    }

    /**
     * 停止队列
     */
    public final void stop() {
        if (running) {
            onStop();
            running = false;
        }
    }

    /**
     * 启动队列
     */
    public final void start() {
        if (!running) {
            running = true;
            // onStart runs on the caller's thread before the reader thread starts.
            onStart();

            // 开始队列链接循环
            EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(this);
        }
    }

    /**
     * 子类扩展启动逻辑
     */
    protected abstract void onStart();

    /**
     * 子类扩展停止逻辑
     */
    protected abstract void onStop();

    /**
     * 队列处理结果器
     *
     * @param buffer 字节数据
     */
    protected abstract void onMessage(byte[] buffer);

    /**
     * 队列阻塞中断
     *
     * @param e 中断异常
     */
    protected void onInterrupted(InterruptedException e) {
    }
}
