/*
 * Sends one authentication packet over NettyClient and waits for one reply. connect registers the
 * session as the connection listener and sends; once the send completes successfully, a 30 second
 * timeout is posted to the main thread. Whichever comes first wins: a reply cancels the timeout
 * and is decoded into a result code for the subclass's onResultCode, while the timeout sets
 * timedOut so a late reply is ignored. Send failures and the timeout are reported through
 * callback.onSucceeded with retry false, and empty or malformed replies with retry true.
 */
package com.elveza.android.im.impl.session.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.core.connection.MessageReceiver;
import com.elveza.android.im.core.connection.NettyClient;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.impl.listener.AuthCallback;
import com.elveza.android.util.haitunutil.LogUtil;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Socket认证会话
 */
abstract class SocketAuthSession implements MessageReceiver {
    private static final String TAG = SocketAuthSession.class.getSimpleName();

    protected AuthCallback callback;
    protected long authId;
    private Handler handler;
    private PacketInfo connection;
    /**
     * Kept as a single instance so that removeCallbacks in onMessage matches the exact Runnable
     * posted by startReadTimeout.
     */
    private ReadTimeoutTask timeoutTask;

    /**
     * 标记是否已读取超时
     */
    private volatile boolean timedOut = false;

    SocketAuthSession(@NonNull PacketInfo connection, @NonNull AuthCallback callback, long authId) {
        this.callback = callback;
        this.connection = connection;
        this.authId = authId;

        // Main-looper handler, so the posted timeout task runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.timeoutTask = new ReadTimeoutTask();
    }

    static SocketAuthSession create(boolean isCache,
                                    @NonNull PacketInfo connection,
                                    @NonNull AuthCallback callback,
                                    long authId) {
        // true gives the token session; false gives the integrated login session with its HTTP
        // fallback.
        return isCache ? new ImTokenSession(connection, callback, authId)
                       : new HttpAuthSession(connection, callback, authId);
    }

    /**
     * 注册接收器监听认证结果并发送认证包
     */
    void connect() {
        // 注册接收器监听认证结果
        ImRegistry.setConnectionListener(this);

        // 直接发送
        boolean sent = NettyClient.getInstance().send(connection, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                onSent(future.isSuccess());
            }
        });

        // A false return is reported at once with retry false, after the listener registered above
        // is cleared.
        if (!sent) {
            ImRegistry.clearConnectionListener();
            callback.onSucceeded("发送认证消息失败", false, authId);
        }
    }

    @Override
    @WorkerThread
    public void onMessage(ImMessage msg) {
        // Cleared before anything else so that only this one reply reaches the session.
        ImRegistry.clearConnectionListener();
        try {
            // ReadTimeoutTask sets this before it reports, so once the timeout has fired a reply
            // is dropped and the caller does not hear a second outcome from the socket.
            if (timedOut) {
                LogUtil.wtf(TAG, "em_im timeout ignore result");
            } else {
                handler.removeCallbacks(timeoutTask);
                EventBus.getDefault().unregister(this);
                LogUtil.wtf(TAG, "em_im cancel read timeout succeed");
                parseResponse(msg);
            }
        } catch (Throwable e) {
            LogUtil.wtf("em_im auth exception", e);
        }
    }

    protected void onReadTimeout() {
        ImRegistry.clearConnectionListener();
        callback.onSucceeded("读取socket认证返回信息超时", false, authId);
    }

    /**
     * 认证包发送结果
     *
     * @param successful successful
     */
    @WorkerThread
    private void onSent(boolean successful) {
        if (successful) {
            startReadTimeout();
        } else {
            ImRegistry.clearConnectionListener();
            EventBus.getDefault().unregister(this);
            callback.onSucceeded("sendAuthToken异常", false, authId);
        }
    }

    @WorkerThread
    private void startReadTimeout() {
        LogUtil.wtf("em_im 认证token发送成功");
        // 30 * 1000 ms gives 30 seconds before ReadTimeoutTask runs.
        handler.postDelayed(timeoutTask, 30 * 1000);
    }

    @WorkerThread
    private void parseResponse(ImMessage msg) {
        try {
            byte[] contentBytes = msg.getBody();
            if (contentBytes == null) {
                callback.onSucceeded("认证token返回byte[]空", true, authId);
            } else {
                LogUtil.wtf(TAG, "em_im auth token return contentBytes length:" + contentBytes.length);
                // decode throws IOException on malformed bytes; the catch below handles it and
                // reports retry true.
                LvbIM_ServerFeedback serverFeedback = LvbIM_ServerFeedback.ADAPTER.decode(contentBytes);
                // 返回数据含token，只记录返回码
                LogUtil.d("em_im em_im auth token return code:"
                        + (serverFeedback != null ? serverFeedback.ResultCode : null));
                if (serverFeedback != null) {
                    onResultCode(serverFeedback.ResultCode, serverFeedback.ResultData);
                } else {
                    LogUtil.wtf(TAG, "em_im socket auth response null");
                    callback.onSucceeded("认证token返回解析空", true, authId);
                }
            }
        } catch (IOException e) {
            LogUtil.wtf(TAG, "em_im parse socket auth response exception:" + e.getMessage());
            callback.onSucceeded("认证token返回ProtocolBuffer格式异常", true, authId);
        }
    }

    /**
     * 收包超时
     */
    private class ReadTimeoutTask implements Runnable {
        @Override
        public void run() {
            LogUtil.wtf(TAG, "em_im read auth result time out");
            // Set before onReadTimeout so that a reply arriving while the timeout is being handled
            // is already ignored.
            timedOut = true;
            onReadTimeout();
        }
    }

    @WorkerThread
    protected abstract void onResultCode(int code, String ex);
}
