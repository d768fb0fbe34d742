/*
 * Moves decoded channel events from the socket layer onto one worker thread and hands each parsed
 * packet to a ChannelCallback. start() registers this object with ImRegistry and ImStateDispatcher
 * and launches the worker. onEvent() fills a FIFO queue that run() drains through
 * ChannelMessageParser. stop() unregisters and queues a sentinel event, so events already queued
 * are still dispatched before the worker resets the parser's id cache and exits.
 */
package com.elveza.android.im.impl.channel;

import com.elveza.android.im.core.ImStateDispatcher;
import com.elveza.android.im.core.bean.DecodeResult;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.SocketEventListener;
import com.elveza.android.im.impl.bean.ChannelMessagePacket;
import com.elveza.android.im.impl.privatemsg.LogSwitch;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class ChannelMessageDispatcher implements SocketEventListener, Runnable {

    private static final String logTag = ChannelMessageDispatcher.class.getSimpleName();

    /**
     * Unbounded FIFO (capacity Integer.MAX_VALUE) filled by onEvent() callers and drained only by
     * the worker in run().
     */
    private LinkedBlockingQueue<DecodeResult> queue = new LinkedBlockingQueue<DecodeResult>();

    private ChannelCallback listener;

    ChannelMessageDispatcher(ChannelCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            while (true) {
                DecodeResult event = queue.take();
                if (event == null) {
                    break;
                }
                // code -1 marks the interrupt event queued by stop()
                if (event.getCode() == -1) {
                    //im close
                    LogUtil.d(logTag, "em_im ChannelMessageDispatcher interrupt");
                    reset();
                    listener = null;
                    break;
                }
                dispatch(event);
            }
        } catch (InterruptedException e) {
            LogUtil.d(logTag, "em_im " + e);
        }

    }

    /**
     * Delivers each packet in order and sleeps 300 ms after each one, so an event that unpacks to
     * three packets holds the worker for about 900 ms before the next queued event. Any failure is
     * logged and the rest of that event's packets are skipped; run() keeps looping.
     */
    private void dispatch(DecodeResult event) {
        try {
            List<ChannelMessagePacket> messageList = ChannelMessageParser.parse(event.getMessage());
            if (messageList.size() > 0) {
                for (ChannelMessagePacket mp : messageList) {
                    LogSwitch.log(logTag, "em_im dispatch channel message protocol:" + mp.getProtocol() + " to UI");
                    listener.onChannelMessage(mp.getMsgIndex(), mp.getProtocol(), mp.getData());
                    Thread.sleep(300);
                }
            } else {
                LogUtil.e("em_im parse channel message return null");
            }
        } catch (Throwable ex) {
            LogUtil.wtf("em_im dispatch channel message exception:", ex);
        }

    }

    @Override
    public void onEvent(DecodeResult event) {
        try {
            queue.put(event);
        } catch (InterruptedException e) {
            LogUtil.d(logTag, "em_im " + e);
        }
    }

    @Override
    public void onCodeChanged(int code) {
        // Runs on the caller's thread; the null check covers calls made after the worker has
        // cleared the listener.
        if (listener != null) {
            listener.onChannelJoined(code);
        }
    }

    @Override
    public void onConnectionChanged(boolean reconnect, boolean reconnectFailed) {
        if (listener != null) {
            listener.onSocketStateChanged(reconnect, reconnectFailed);
        }
    }

    public void start() {
        ImRegistry.addListener(this);
        ImStateDispatcher.addListener(this);
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(this);
    }

    /**
     * The sentinel is queued instead of interrupting the thread, so events already in the queue
     * drain before the worker stops.
     */
    public void stop() {
        ImStateDispatcher.removeListener(this);
        ImRegistry.removeListener(this);
        onEvent(DecodeResult.failure());
    }

    void reset() {
        ChannelMessageParser.reset();
    }
}
