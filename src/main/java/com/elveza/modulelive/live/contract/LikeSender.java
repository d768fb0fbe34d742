package com.elveza.modulelive.live.contract;

public interface LikeSender {

    void reset();

    void like(int channelId, int heartIndex, long clickTime);

    void enterChannel(int channelId);
}
