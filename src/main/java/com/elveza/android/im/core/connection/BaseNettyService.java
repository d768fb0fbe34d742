/*
 * Runs the socket connection as an Android service. A start intent carrying the start action makes
 * the service the client's event listener and opens the connection, and connectivity or screen-on
 * broadcasts ask the client to reconnect. Raw events that the client reports from network threads
 * are posted to the main thread, where they start or cancel the connection watchdog or reach the
 * subclass hooks. Teardown drops pending posts, the receiver and the watchdog listener, then
 * disconnects the client.
 */
package com.elveza.android.im.core.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;

public abstract class BaseNettyService extends Service implements MessageListener, ConnectionMonitor.MonitorListener {

    private ConnectivityReceiver connectivityReceiver;

    /**
     * Every raw event goes through this main-looper handler, so watchdog calls and subclass hooks
     * run on the main thread in the order the events arrived.
     */
    protected WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This broadcast is sticky, so registering can deliver it at once and trigger a reconnect
        // call right after creation.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(connectivityReceiver, intentFilter);

        ConnectionMonitor.getInstance().setListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so it cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action leaves the connection untouched.
        if (intent != null) {
            if ("com.elveza.android.im.ACTION_START".equals(intent.getAction())) {
                NettyClient client = NettyClient.getInstance();
                client.setListener(this);
                client.connect();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending posts are dropped first, so no queued watchdog start or hook runs after the
        // client is disconnected.
        mainHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(connectivityReceiver);
        ConnectionMonitor.getInstance().clearListener();
        NettyClient.getInstance().disconnect();
    }

    /**
     * Left empty here; by the time this runs, ConnectionMonitor has already set the client state
     * to DISCONNECT.
     */
    @Override
    public void onMonitorTimeout() {

    }

    @WorkerThread
    @Override
    public void onRawEvent(int event, final long id) {
        // Codes 0 and 2 start and cancel the watchdog for attempt id, and codes 1 and 3 go to the
        // subclass hooks; any other code is ignored.
        switch (event) {
            case 0:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionMonitor.getInstance().startMonitor(id);
                    }
                });
                break;
            case 1:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStartEvent(id);
                    }
                });
                break;
            case 2:
                // Cancelling is posted to the main thread, after any start posted before it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionMonitor.getInstance().cancelMonitor(id);
                    }
                });
                break;
            case 3:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStopEvent(id);
                    }
                });
                break;
        }
    }

    @UiThread
    protected abstract void onStartEvent(long id);

    @UiThread
    protected abstract void onStopEvent(long id);

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast calls reconnect, which starts a connect only in the
            // DISCONNECT state, so broadcasts during a pending or live connection are just logged.
            LogUtil.d("em_im detected action:" + intent.getAction());
            NettyClient.getInstance().reconnect();
        }
    }
}
