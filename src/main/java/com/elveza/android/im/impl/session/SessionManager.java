/*
 * Base for session owners that keep outgoing packets in two maps keyed by session id: connecting,
 * which subclasses fill, and connected, which holds packets waiting to be resent. addSession sends
 * a packet and moves it into connected if the send is refused, or if it later fails while the
 * packet is still in connecting. The constructor registers the instance with ImStateDispatcher,
 * and from then on onConnectionChanged resends every connected entry. unregister ends that
 * registration.
 */
package com.elveza.android.im.impl.session;

import com.elveza.android.im.core.ImStateDispatcher;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.core.api.StateListener;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.listener.BoolCallback;
import com.elveza.android.im.impl.util.ChannelSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SessionManager implements StateListener {

    /**
     * Subclasses must put a packet here before calling addSession, because moveToConnected only
     * acts on keys it finds here; otherwise a later send failure cannot move the packet.
     */
    protected Map<Integer, PacketInfo> connecting;
    private Map<Integer, PacketInfo> connected;
    private AtomicInteger sequence;

    protected SessionManager() {
        connecting = new ConcurrentHashMap<>();
        connected = new ConcurrentHashMap<>();
        sequence = new AtomicInteger();

        // 监听连接状态
        ImStateDispatcher.addListener(this);
    }

    public void unregister() {
        ImStateDispatcher.removeListener(this);
    }

    @Override
    public void onCodeChanged(int oldCode) {

    }

    /**
     * 连接状态改变时，重发待发列表中的包
     *
     * @param connecting true = 连接中
     * @param connected  true = 已连接
     */
    @Override
    public void onConnectionChanged(boolean connecting, boolean connected) {
        // Uses this.connected because the parameter shadows the field. The loop runs on every
        // state change regardless of the flags, and resent entries stay in the map whether or not
        // the send succeeds.
        for (Map.Entry<Integer, PacketInfo> entry : this.connected.entrySet()) {
            final int sessionId = entry.getKey();
            PacketInfo connection = entry.getValue();
            ImManager.sendPacket(connection, new BoolCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        moveToConnected(sessionId);
                    }
                }
            });
        }
    }

    /**
     * 发包
     *
     * @param sessionId  会话Id
     * @param connection 连接包装的数据包
     */
    protected void addSession(final int sessionId, PacketInfo connection) {
        // 直接发包，失败则保存至待发列表
        if (!ChannelSender.sendPacket(connection, new BoolCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    moveToConnected(sessionId);
                }
            }
        })) {
            // A false return means the packet was not handed off, so it moves to the resend map at
            // once.
            connecting.remove(sessionId);
            connected.put(sessionId, connection);
        }
    }

    protected void removeSession(int sessionId) {
        connecting.remove(sessionId);
        connected.remove(sessionId);
    }

    /**
     * 重新沉淀至待发列表
     *
     * @param sessionId 会话id
     */
    protected void moveToConnected(int sessionId) {
        if (connecting.containsKey(sessionId)) {
            PacketInfo connection = connecting.get(sessionId);
            connecting.remove(sessionId);
            connected.put(sessionId, connection);
        }
    }

    /**
     * Returns 1 on the first call, because the counter starts at zero and is incremented before it
     * is read.
     */
    protected final int nextSequence() {
        return sequence.incrementAndGet();
    }
}
