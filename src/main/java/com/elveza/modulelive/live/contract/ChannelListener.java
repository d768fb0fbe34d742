package com.elveza.modulelive.live.contract;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;

public interface ChannelListener {

    void onChannelReset();

    void onChannelError(int messageId);

    void onStartLive(StartLiveChannelParam param);

    void onChannelSelect(int size);

    void onChannelLoaded(Channel channel);
}
