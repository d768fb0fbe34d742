/*
 * Declares five void operations taking a channel id, an SDK Channel or a StartLiveChannelParam,
 * plus an argument-free unregister.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;

public interface ChannelListener {

    void unregister();

    void fetchChannelUrl(int channelId);

    void startLive(StartLiveChannelParam param);

    void getChannelInfo(int channelId);

    void showChannelHeader(Channel channel);
}
