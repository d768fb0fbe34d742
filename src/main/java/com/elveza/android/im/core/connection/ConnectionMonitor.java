/*
 * Keeps a per-attempt connection watchdog on timers keyed by attempt id. startMonitor cancels
 * every running timer and starts a countdown for the new id, and cancelMonitor stops that id's
 * timer. A countdown that runs out marks the client DISCONNECT and notifies the single listener,
 * which the service sets and clears.
 */
package com.elveza.android.im.core.connection;

import android.os.CountDownTimer;

import com.elveza.android.util.haitunutil.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionMonitor {

    private Map<Long, CountDownTimer> timers = new ConcurrentHashMap<>();

    private MonitorListener listener;

    interface MonitorListener {
        void onMonitorTimeout();
    }

    private ConnectionMonitor() {
    }

    public static ConnectionMonitor getInstance() {
        return ConnectionMonitor.Holder.instance;
    }

    private static class Holder {

        private static final ConnectionMonitor instance = new ConnectionMonitor();
    }

    void setListener(MonitorListener l) {
        this.listener = l;
    }

    void clearListener() {
        this.listener = null;
    }

    void startMonitor(final long id) {
        cancelAll();
        LogUtil.wtf("em_im monitor start:" + id);
        // 50000 ms in total with a tick every 10000 ms: ticks only log, and onFinish fires about
        // 50 s after start unless the timer is cancelled first.
        CountDownTimer timer = new CountDownTimer(50000, 10000) {
            @Override
            public void onTick(long l) {
                LogUtil.d("em_im monitor onTick:" + id);
            }

            @Override
            public void onFinish() {
                LogUtil.wtf("em_im monitor timeout:" + id);
                timers.remove(id);
                // Moving to DISCONNECT lets a later reconnect call start a new attempt, because
                // reconnect does nothing in any other state.
                NettyClient.getInstance().setState(NettyClient.State.DISCONNECT);
                if (listener != null) {
                    listener.onMonitorTimeout();
                }
            }
        };
        timers.put(id, timer);
        timer.start();
    }

    public void cancelMonitor(final long id) {
        LogUtil.wtf("em_im monitor cancel:" + id);
        cancelTimer(id);
    }

    public void cancelAll() {
        if (timers.size() > 0) {
            for (Map.Entry<Long, CountDownTimer> entry : timers.entrySet()) {
                CountDownTimer timer = entry.getValue();
                if (timer != null) {
                    timer.cancel();
                }
            }
            timers.clear();
        }
    }

    private void cancelTimer(long id) {
        CountDownTimer timer = timers.get(id);
        // An id with no stored timer, for example one already removed by cancelAll or by
        // finishing, does nothing and logs nothing more.
        if (timer != null) {
            timer.cancel();
            timers.remove(id);
            LogUtil.wtf("em_im monitor cancel:" + id + " finished");
        }
    }
}
