/*
 * Operations a session owner exposes: reset and destroy, per-channel enter, exit, close and send,
 * and recording a message id per channel.
 */
package com.elveza.android.im.impl.listener;

/**
 * 会话回调
 */
public interface SessionCallback {
    void reset();

    void destroy();

    void recordMessageId(int channelId, long messageId);

    void sendChannelMessage(int channelId, String text);
    void enterChannel(int channelId);

    void closeChannel(int channelId);

    void exitChannel(int channelId);
}
