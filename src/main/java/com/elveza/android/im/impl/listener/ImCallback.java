/*
 * Callback set for IM connection and channel events: connection state, socket stability per
 * channel, incoming messages by protocol, send results and channel-leave outcomes.
 */
package com.elveza.android.im.impl.listener;

public interface ImCallback {
    void onSocketResumedFromNotStable();

    void onIMNotStarted();

    void onLeaveChannelSucceed();

    void onReceiveMessage(int protocol, Object data);

    void onIMConnected(boolean connected);

    void onSocketNotStable(int channelId);

    void onSendMessageSucceed(String message);

    void onSendMessageFailed(String message);

    void onLeaveChannelFailed(String text);
}
