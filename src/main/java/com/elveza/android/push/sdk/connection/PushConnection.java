/*
 * Keeps one socket to a push server and turns each line it receives into an app-local broadcast.
 * connect hands doConnect to TaskExecutor. doConnect falls back to PushConfig2 when host or port
 * is unset, connects, sends a login line, cancels any reconnect and starts a reader thread for
 * that socket. When a connect fails, or the reader of the current socket ends, the socket is
 * closed and a ReconnectThread is started. mSocket, mWriter and mReconnectThread are shared across
 * threads and read or written under the instance monitor.
 */
package com.elveza.android.push.sdk.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.push.sdk.PushLogger;
import com.elveza.android.push.sdk.ReconnectThread;
import com.elveza.android.push.sdk.TaskExecutor;
import com.elveza.calrarex.push.parse.PushConfig2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与推送服务器的长连接：登录后逐行读取推送消息并以广播转发
 */
public class PushConnection {
    public static final String ACTION_MESSAGE_ARRIVED = "com.elveza.android.push.MESSAGE_ARRIVED";
    /**
     * Milliseconds passed to Socket.connect; 30 * 1000 is thirty seconds.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;

    private final Context mContext;
    /**
     * Bound to the main looper and handed out through getHandler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mHost;
    private int mPort;
    private String mUsername;
    private String mPassword;
    private Socket mSocket;
    private PrintWriter mWriter;
    private ReconnectThread mReconnectThread;

    /**
     * Only logs the failure; handed out through getConnectionListener.
     */
    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void reconnectionFailed(Exception e) {
            PushLogger.error("reconnection failed: " + e);
        }
    };

    public PushConnection(Context context, String host, int port, String username, String password) {
        // Prefers the application context so a long-lived connection does not hold on to an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setServerConfig(host, port, username, password);
    }

    /**
     * 更新服务器与账号；已连接且有变化时断开，调用方随后以新配置重连（reconnect / startConnect）
     */
    public synchronized void setServerConfig(String host, int port, String username, String password) {
        // TextUtils.equals treats two nulls as equal. On the constructor's call the fields are
        // still null, so any non-null host counts as a change, but nothing is connected yet and
        // nothing is closed.
        boolean changed = !TextUtils.equals(host, mHost) || port != mPort
                || !TextUtils.equals(username, mUsername) || !TextUtils.equals(password, mPassword);
        mHost = host;
        mPort = port;
        mUsername = username;
        mPassword = password;
        // Only closes the socket and never reconnects; the caller must start the next connection.
        if (changed && isConnected()) {
            closeSocket();
        }
    }

    public void update(String host, int port, String username, String password) {
        setServerConfig(host, port, username, password);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    public synchronized boolean isConnected() {
        // The isClosed check is needed because Socket.isConnected stays true after the socket has
        // been closed.
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    public void connect() {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    private void doConnect() {
        String host;
        int port;
        // Reads the config under the lock, but the blocking connect runs outside it so other
        // synchronized calls are not held up for up to 30 seconds.
        synchronized (this) {
            if (isConnected()) {
                return;
            }
            // An empty host or a port of 0 or less falls back to the PushConfig2 values, e.g.
            // mPort 0 gives PushConfig2.serverPort.
            host = TextUtils.isEmpty(mHost) ? PushConfig2.serverHost : mHost;
            port = mPort > 0 ? mPort : PushConfig2.serverPort;
        }
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // Autoflush is on, so each println is sent right away.
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            synchronized (this) {
                mSocket = socket;
                mWriter = writer;
                // The login line is username, a tab, then password, written while holding the lock
                // so sendMessage cannot slip in first.
                writer.println(mUsername + "\t" + mPassword);
                // A successful connect ends any reconnect attempt in progress.
                stopReconnect();
            }
            PushLogger.info("push connected " + host + ":" + port);
            startReader(socket);
        } catch (IOException e) {
            PushLogger.error("push connect failed: " + e);
            // Clears any half-set socket state before scheduling a reconnect.
            closeSocket();
            startReconnect();
        }
    }

    /**
     * One reader thread per socket; the socket is captured so a reader can later tell whether it
     * is still the current one.
     */
    private void startReader(final Socket socket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    // readLine blocks; it returns null at end of stream and throws once
                    // closeSocket closes the socket under it.
                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0) {
                            deliver(line);
                        }
                    }
                } catch (IOException e) {
                    PushLogger.error("push read failed: " + e);
                }
                boolean lost;
                synchronized (PushConnection.this) {
                    // Reconnects only if this socket is still current. If disconnect or
                    // setServerConfig closed it, mSocket is null or a newer socket, so no
                    // reconnect is started.
                    lost = socket == mSocket;
                }
                if (lost) {
                    closeSocket();
                    startReconnect();
                }
            }
        }, "PushReader").start();
    }

    /**
     * setPackage keeps the broadcast inside this app; the line travels in the "push_message"
     * extra.
     */
    private void deliver(String message) {
        Intent intent = new Intent(ACTION_MESSAGE_ARRIVED);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("push_message", message);
        mContext.sendBroadcast(intent);
    }

    /**
     * 测试推送：不经服务器，直接按收到的消息派发
     */
    public void testPush(String message) {
        deliver(message);
    }

    /**
     * Runs on TaskExecutor. When not connected, mWriter is null and the message is dropped without
     * notice.
     */
    public void sendMessage(final String message) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (PushConnection.this) {
                    if (mWriter != null) {
                        mWriter.println(message);
                    }
                }
            }
        });
    }

    /**
     * The reconnect is stopped before the socket is closed. The ending reader then finds mSocket
     * null and does not start another.
     */
    public synchronized void disconnect() {
        stopReconnect();
        closeSocket();
    }

    private synchronized void startReconnect() {
        // Allows at most one live reconnect thread.
        if (mReconnectThread == null || !mReconnectThread.isAlive()) {
            mReconnectThread = new ReconnectThread(this);
            mReconnectThread.start();
        }
    }

    private synchronized void stopReconnect() {
        if (mReconnectThread != null) {
            // Interrupts the thread and drops the reference, so the next startReconnect creates a
            // fresh one.
            mReconnectThread.interrupt();
            mReconnectThread = null;
        }
    }

    /**
     * Clears both fields even when close throws, which also makes isConnected false.
     */
    private synchronized void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        mSocket = null;
        mWriter = null;
    }
}
