/*
 * Keeps one socket connection alive from a started Android service. ACTION_START stores the start
 * params and queues connect(false) on a private HandlerThread, which launches a
 * SocketConnectionTask on a pool thread. Connects, reconnect scheduling and heartbeat checks are
 * queued on that work thread, while toasts go through the main-thread handler. EventBus events
 * drive the lifecycle: DisconnectEvent decides whether to retry, ReconnectEvent and
 * CheckConnectionEvent trigger reconnects or heartbeats, and StopServiceEvent tears everything
 * down. Connection state and the failure count are static, so they are shared outside any one
 * service instance.
 */
package com.elveza.android.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.im.event.CheckConnectionEvent;
import com.elveza.android.im.event.ReconnectEvent;
import com.elveza.android.im.event.SocketStatusEvent;
import com.elveza.android.im.socket.SocketConnectionTask;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import de.greenrobot.event.EventBus;

/**
 * 用来启动socket连接并维持该连接
 */
@SuppressWarnings("Convert2Diamond")
public class IMConnectionService extends Service {
    private static final String TAG = IMConnectionService.class.getSimpleName();
    /**
     * Static and shared through setState; connect() only proceeds when it reads DISCONNECT, so
     * this value is the guard against starting a second connection task.
     */
    private static State state = State.DISCONNECT;
    /**
     * Counts disconnects since the last onConnected reset; reaching exactly 3 posts
     * TooManyRetriesEvent.
     */
    private static int failureCount = 0;
    private HandlerThread handlerThread;
    private Handler workHandler;// 工作handler
    private Handler mainHandler;// 主线程handler
    private ConnectivityReceiver connectivityReceiver;// 接收网络变化和屏幕点亮广播
    private SocketConnectionTask socketConnectionTask;
    private SocketStartParams socketStartParams;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused with an exception, so the service can only be driven through
        // startService with ACTION_START.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Work thread that serializes connection steps so connect, disconnect and heartbeat checks
        // do not interleave on socketConnectionTask and state.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(getMainLooper());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.elveza.android.im.ACTION_START".equals(intent.getAction())) {
            LogUtil.d(TAG, "em_im onHandleIntent ACTION_START");
            // Kept for later reconnects, which build new tasks from the same params.
            socketStartParams = intent.getParcelableExtra("socketStartParams");
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect(false);
                }
            });
        }
        // Asks the system to restart the service with the last intent if it is killed, which
        // replays ACTION_START and connects again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first so no new events queue work while the service tears down.
        EventBus.getDefault().unregister(this);
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // Runs on the main thread here because quit() has just dropped the work thread's pending
        // messages.
        disconnect();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        LogUtil.wtf(TAG, "em_im onDestroy finished");
    }

    /**
     * The event type picks the retry policy in onDisconnected; the current task is closed first so
     * a retry starts from DISCONNECT.
     */
    public void onEvent(final DisconnectEvent event) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnect();
                onDisconnected(event.getType(), event.getMessage());
            }
        });
    }

    public void onEvent(final ReconnectEvent event) {
        if (workHandler != null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleReconnect(event.getType());
                }
            });
        }
    }

    public void onEvent(StopServiceEvent event) {
        if (workHandler != null) {
            // Clears pending delayed reconnects so none fires after the stop is queued.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "em_im stop service");
                    disconnect();
                    stopSelf();
                }
            });
        }
    }

    public void onEvent(CheckConnectionEvent event) {
        LogUtil.d(TAG, "em_im check connection");
        requestConnectionCheck();
    }

    /**
     * Public and static, so state may change from outside the work thread; connect() only acts
     * when it reads DISCONNECT.
     */
    public static void setState(State state) {
        IMConnectionService.state = state;
    }

    static boolean isConnected() {
        return getState() == State.CONNECTED;
    }

    public enum State {
        DISCONNECT("未连接"),
        CONNECTING("连接中"),
        CONNECTED("已连接");

        private String status;

        /**
         * The label is what toString returns and what the log lines print.
         */
        State(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return this.status;
        }
    }

    private static State getState() {
        return state;
    }

    private static boolean isConnecting() {
        return state == State.CONNECTING;
    }

    /**
     * Resets the failure streak; SocketStatusEvent 1 marks a reconnect, 0 a first connection.
     */
    private void onConnected(boolean isReconnect) {// 连接成功
        failureCount = 0;
        setState(State.CONNECTED);
        LogUtil.wtf("socket已经连接");
        showConnectedTip();
        LogUtil.d(TAG, "em_im onConnected isReconnect:" + isReconnect);
        if (isReconnect) {
            EventBus.getDefault().post(new SocketStatusEvent(1));
        } else {
            EventBus.getDefault().post(new SocketStatusEvent(0));
        }
    }

    /**
     * A second call keeps the existing receiver, so it is never registered twice.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            IntentFilter connectivityIntentFilter = new IntentFilter();
            connectivityIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            connectivityIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, connectivityIntentFilter);
        }
    }

    /**
     * The failure is counted before branching, so every disconnect counts, including auth failures
     * and the no-retry case. Types 1 and 2 post status 3 and queue a reconnect, 3 broadcasts a
     * local logout intent carrying the server message, 0 only clears the tip; any other type just
     * bumps the count.
     */
    private void onDisconnected(byte type, String message) {
        increaseFailureCount();
        switch (type) {
            case 1:// 立即重试
            case 2: {// 延迟后重试
                EventBus.getDefault().post(new SocketStatusEvent(3));
                LogUtil.wtf("socket断开,重试");
                showReconnectingTip();
                scheduleReconnect(type);
            }
            break;
            case 3: {// 认证失败
                EventBus.getDefault().post(new SocketStatusEvent(4));
                LogUtil.wtf("socket断开,认证失败,不重试");
                Intent intent = new Intent("com.elveza.android.im.event.ACTION_LOG_OUT");
                intent.putExtra("authUserMessage", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            break;
            case 0: {// 不需要重试
                EventBus.getDefault().post(new SocketStatusEvent(4));
                LogUtil.wtf("socket断开,不重试");
                dismissConnectingTip();
            }
            break;
        }
    }


    private void scheduleReconnect(byte type) {
        // 类型1立即重连,其余延迟3秒
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect(true);
            }
        }, type == 1 ? 0 : 3000);
    }

    private void increaseFailureCount() {
        failureCount++;
        // Uses equality, so the event fires on the third failure only; later failures do not
        // repost until onConnected resets the count.
        if (failureCount == 3) {
            EventBus.getDefault().post(new TooManyRetriesEvent());
        }
    }

    private void disconnect() {
        LogUtil.d(TAG, "em_im disconnect");
        // A second call only resets the state, since the task is nulled after close.
        setState(State.DISCONNECT);
        if (socketConnectionTask != null) {
            socketConnectionTask.close();
            socketConnectionTask = null;
        }
    }

    /**
     * With a live task this only sends a heartbeat; otherwise it falls back to connect(true),
     * which still does nothing unless the state is DISCONNECT.
     */
    private void checkConnection() {
        if (socketConnectionTask != null) {
            LogUtil.d(TAG, "em_im checkConnect sendEmptyMessage");
            LogUtil.wtf("发送心跳检查socket连接");
            socketConnectionTask.sendHeartBeat();
        } else {
            LogUtil.d(TAG, "em_im checkConnect reconnect");
            LogUtil.wtf("工作线程已经销毁,重连socket");
            connect(true);
        }
    }

    /**
     * @param isReconnect 是否为重连动作 在connect()方法中依据当前状态决定是否启动连接线程
     */
    private void connect(boolean isReconnect) {
        State state = getState();
        // State becomes CONNECTING before any work, so later checks and connects back off while
        // the task runs.
        if (state == State.DISCONNECT) {
            setState(State.CONNECTING);
            if (!isReconnect) {
                // The receiver is registered on the first start only; reconnects reuse it.
                registerConnectivityReceiver();
            }
            if (NetworkUtil.hasActiveNetwork(AppContextHolder.getContext())) {
                socketConnectionTask = new SocketConnectionTask(socketStartParams, isReconnect);
                // The task runs on its own pool thread so the work thread stays free for
                // heartbeats and events.
                EMThreadFactory.newThread(ThreadPriority.NORMAL).start(socketConnectionTask);
            } else {
                // No retry is scheduled here; the next connectivity or screen-on broadcast
                // triggers a check, and with no task that check calls connect(true).
                setState(State.DISCONNECT);
                LogUtil.d(TAG, "em_im try connect but no available network found");
                LogUtil.wtf("em_im 启动socket连接逻辑时无可用网络");
            }
        } else {
            LogUtil.wtf("连接socket时发现当前socket状态为:" + state.toString() + ",终止连接逻辑");
            LogUtil.d(TAG, "em_im connect but current state is not DISCONNECT, do nothing");
        }
    }

    private void dismissConnectingTip() {
        // Toast calls are posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.dismiss();
            }
        });
    }

    private void showConnectedTip() {
        if (ImRoomManager.shouldShowSocketTip()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("socket已连接");
                }
            });
        }
    }

    private void showReconnectingTip() {
        if (ImRoomManager.shouldShowSocketTip()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("socket异常,重连socket...");
                }
            });
        }
    }

    private void requestConnectionCheck() {
        // Skipped while CONNECTING so a check does not disturb a connection attempt in progress.
        if (!isConnecting()) {
            LogUtil.d(TAG, "em_im call checkConnect()");
            if (workHandler != null) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkConnection();
                    }
                });
            }
        } else {
            LogUtil.d(TAG, "em_im current state is CONNECTING, do nothing");
        }
    }

    /**
     * 用于接收网络发生变化和屏幕点亮时广播的动作
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "em_im CONNECTIVITY_CHANGE detected");
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                LogUtil.wtf("em_im 检测到网络变化,当前socket状态:" + getState().toString());
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                LogUtil.wtf("em_im 检测到屏幕点亮,当前socket状态:" + getState().toString());
            }
            // Both actions lead to the same check; the action only changes the log line.
            requestConnectionCheck();
        }
    }

    /**
     * Type values read by onDisconnected: 0 no retry, 1 retry now, 2 retry after a delay, 3
     * authentication failed.
     */
    public static class DisconnectEvent {
        private byte type;
        private String message;
        private boolean reconnect;

        public DisconnectEvent(byte type, String message, boolean reconnect) {
            this.type = type;
            this.message = message;
            this.reconnect = reconnect;
        }

        byte getType() {
            return type;
        }

        String getMessage() {
            return message;
        }
    }

    /**
     * Empty marker events; only their class matters to EventBus dispatch.
     */
    public static class StopServiceEvent {

    }

    public static class TooManyRetriesEvent {
    }

}
