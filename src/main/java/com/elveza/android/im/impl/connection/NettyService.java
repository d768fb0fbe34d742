/*
 * Reacts to connection start and stop events and to authentication outcomes for the IM socket. A
 * start triggers authentication with this service as the callback; onTimeout handles a successful
 * authentication, onFailed a rejection, and onSucceeded an authentication error, choosing between
 * re-authenticating, reconnecting and logging out. Each stop raises a static attempt counter that
 * dispatches state code 0 on reaching three or through a 10-second give-up task, and a success
 * resets it. Received messages are handed to a ProtocolDispatcher.
 */
package com.elveza.android.im.impl.connection;

import android.content.Intent;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.im.core.ImStateDispatcher;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.connection.BaseNettyService;
import com.elveza.android.im.core.connection.ConnectionMonitor;
import com.elveza.android.im.core.connection.MessageWriter;
import com.elveza.android.im.core.connection.NettyClient;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.listener.AuthCallback;
import com.elveza.android.im.impl.session.auth.AuthManager;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 基于Netty的IM连接服务，负责认证结果处理、重连与登出。
 */
public class NettyService extends BaseNettyService implements AuthCallback {

    /**
     * 应该保存到Service实例（静态）还是已认证用户，还需斟酌
     */
    private static volatile int connectAttempts;

    /**
     * Counts successful authentications for this service instance: the first success gives 1 and
     * any later one, such as after a reconnect, gives 2 or more.
     */
    private AtomicLong authCount = new AtomicLong();

    private MessageWriter messageListener;
    private Runnable giveUpTask;

    @Override
    public void onCreate() {
        super.onCreate();
        messageListener = new ProtocolDispatcher();
        giveUpTask = new ConnectFailTask();
    }

    @Override
    protected void onStartEvent(long connectionId) {
        AuthManager.authenticate(this, mainHandler, connectionId);
    }

    @Override
    public void onMonitorTimeout() {
        // Restarts the client entirely: the old connection is dropped, running is set back to
        // true, and a new connection is started.
        super.onMonitorTimeout();
        NettyClient client = NettyClient.getInstance();
        client.disconnect();
        client.setRunning(true);
        client.connect();
    }

    @Override
    protected void onStopEvent(long connectionId) {
        ImManager.setForeground(false);
        // Example: stops one and two post the give-up task, stop three dispatches code 0 at once,
        // and stop four posts the task again because the count is no longer exactly 3.
        connectAttempts++;
        if (connectAttempts == 3) {
            ImStateDispatcher.dispatchStateCode(0);
        } else {
            mainHandler.postDelayed(giveUpTask, 10000L);
        }
    }

    @Override
    @WorkerThread
    public void onMessage(ImMessage message) {
        try {
            // A parse failure is logged and that message is dropped; the IOException is not
            // rethrown to the caller.
            messageListener.write(message);
        } catch (IOException e) {
            LogUtil.e("em_im parse message exception", e);
        }
    }

    @Override
    public void onTimeout(long connectionId) {
        // Authentication succeeded: the monitor and any pending give-up task are cancelled, so
        // neither reports a failure afterwards.
        ConnectionMonitor.getInstance().cancelMonitor(connectionId);
        mainHandler.removeCallback(giveUpTask);

        long authCount = this.authCount.incrementAndGet();

        NettyClient.getInstance().setState(NettyClient.State.CONNECTED);
        ImManager.setForeground(true);

        LogUtil.d("em_im auth succeed:" + authCount);
        // authCount > 1 表示成功重连
        ImStateDispatcher.dispatchConnectionState(authCount > 1L, connectAttempts >= 3);

        // Reset only after dispatching, so the flag above still sees the count of failed attempts.
        connectAttempts = 0;
    }

    @Override
    public void onFailed(byte code, String msg, long connectionId) {
        ImManager.setForeground(false);
        ConnectionMonitor.getInstance().cancelMonitor(connectionId);
        // Code 0 disconnects and shows the logout tip; code 1 disconnects, broadcasts a logout
        // carrying msg and clears ImManager; any other code only cancels the monitor.
        switch (code) {
            case 0:
                LogUtil.wtf("em_im socket断开,不重试");
                NettyClient.getInstance().disconnect();
                dispatchLogout();
                break;
            case 1:
                LogUtil.wtf("em_im socket断开,认证失败,不重试");
                NettyClient.getInstance().disconnect();
                logout(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSucceeded(String msg, boolean closed, long connectionId) {
        LogUtil.wtf("em_im auth exception:" + msg);
        ImManager.setForeground(false);
        if (!closed) {
            // 连接仍可用时重新认证，否则视网络情况重新连接
            NettyClient client = NettyClient.getInstance();
            if (client.isConnected()) {
                // The same connection id is used for the new authentication, and its monitor is
                // left running.
                AuthManager.authenticate(this, mainHandler, connectionId);
            } else if (NetworkUtil.hasActiveNetwork()) {
                //网络可用，立即连接
                ConnectionMonitor.getInstance().cancelMonitor(connectionId);
                client.connect();
            } else {
                ConnectionMonitor.getInstance().cancelMonitor(connectionId);
            }
        } else {
            ConnectionMonitor.getInstance().cancelMonitor(connectionId);
            // A closed connection is treated as a logout, but only the tip is shown, without the
            // broadcast and clearing done by logout.
            dispatchLogout();
        }
    }

    private void logout(String msg) {
        Intent intent = new Intent("com.elveza.android.im.core.event.ACTION_LOG_OUT");
        intent.putExtra("authUserMessage", msg);
        // Sent as a local broadcast, so only receivers inside this app get the message under
        // authUserMessage; ImManager state is cleared afterwards.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        ImManager.clear();
    }

    private void dispatchLogout() {
        // The tip is shown from mainHandler rather than from the calling thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLogoutTip();
            }
        });
    }

    private class ConnectFailTask implements Runnable {

        @Override
        public void run() {
            // Raises the count to at least 3, so the next successful authentication reports the
            // second flag as true; a count already above 3 is kept.
            if (connectAttempts < 3) {
                connectAttempts = 3;
            }
            ImStateDispatcher.dispatchStateCode(0);
        }
    }
}
