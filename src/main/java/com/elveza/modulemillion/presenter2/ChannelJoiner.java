/*
 * Declares entering a channel and requesting that a channel's live stop.
 */
package com.elveza.modulemillion.presenter2;

public interface ChannelJoiner {
    void enterChannel(int channelId);

    void requestStopLive(int channelId);
}
