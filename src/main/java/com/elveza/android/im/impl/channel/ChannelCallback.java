/*
 * Callback contract through which socket-level channel events (messages, socket state changes,
 * joins) reach the presenter.
 */
package com.elveza.android.im.impl.channel;

interface ChannelCallback {

    void onChannelMessage(long msgId, int protocol, Object packet);

    void onSocketStateChanged(boolean connected, boolean reconnect);

    void onChannelJoined(int channelId);
}
