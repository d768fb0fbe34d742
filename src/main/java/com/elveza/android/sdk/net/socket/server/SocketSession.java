/*
 * Holds one socket exchange's serial number, lifecycle state and debug description; toString joins
 * them as "session:<serialNumber>|<state>|<description>".
 */
package com.elveza.android.sdk.net.socket.server;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个简单的数据结构，用于表示一次socket交互的生命周期
 *
 */
public class SocketSession {

    /**
     * Stages run from the start, through multi-frame push receiving and cancellation, to close.
     */
    public enum State {
        /**
         * 一个socket交互过程刚刚开始
         */
        STARTED,

        /**
         * 一个socket交互进入了tcp的多帧的接收阶段
         */
        PUSH_RECEIVING,

        /**
         * 一个socket交互进入被要求取消的状态
         */
        PUSH_CANCELLING,

        /**
         * 一个socket交互已经被取消
         */
        CANCELLED,

        /**
         * 一个socket交互结束
         */
        CLOSED
    }

    /**
     * session-id
     */
    public long serialNumber;
    private State state;
    /**
     * Static, so one counter is shared by every session.
     */
    private static final AtomicLong sessionCounter = new AtomicLong();

    // for debug:
    public String description;

    public String toString() {
        return "session:" + serialNumber + "|" + state + "|" + description;
    }
}
