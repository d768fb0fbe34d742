/*
 * Callback for a failed push reconnection; receives the exception that caused it.
 */
package com.elveza.android.push.sdk.connection;

/**
 * 推送连接状态回调
 */
public interface ConnectionListener {
    void reconnectionFailed(Exception e);
}
