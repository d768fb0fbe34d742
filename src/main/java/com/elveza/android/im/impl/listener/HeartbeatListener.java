/*
 * Callback carrying the fields of one heartbeat: acId, onlineCount, rtmpId and code.
 */
package com.elveza.android.im.impl.listener;

// 心跳监听器
public interface HeartbeatListener {
    void onHeartbeat(long acId, int onlineCount, long rtmpId, int code);
}
