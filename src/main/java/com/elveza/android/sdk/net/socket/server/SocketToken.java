/*
 * Ties one TCP socket to its server entry, a concurrent queue of pending sessions, a guard value
 * and a validity flag; close marks the token invalid and shuts the socket.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.util.log.AppLog;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个tcp链路的socket及其待处理的会话队列
 */
public final class SocketToken {
    private Socket socket;
    private ConcurrentLinkedQueue<SocketSession> pendingSessions;
    private ServerEntry server;

    private Nature guard;

    private boolean valid;

    /**
     * 未使用
     */
    @SuppressWarnings("unused")
    private static final AtomicLong tokenCounter = new AtomicLong();

    /**
     * Synchronized on the token. valid is cleared before the close attempt, so it stays false even
     * when close throws, and an IOException is only logged.
     */
    public synchronized void close() {
        try {
            this.valid = false;
            this.socket.close();
        } catch (IOException ex) {
            AppLog.traceWithThrowable("SocketToken", "error in socket.close()!", ex);
        }
    }

    @Override
    public String toString() {
        // Needs pendingSessions and socket to be non-null, or this throws NullPointerException.
        return "so-token(" + this.hashCode() + "): Qcount=" + this.pendingSessions.size() + ", server=" + this.server
                + ", valid=" + this.valid + ", closed=" + this.socket.isClosed() + ", preferedGuard=" + this.guard;
    }
}
