package com.elveza.modulelive.live.contract;

public interface StreamStatusListener {

    void reset();

    void like(int channelId, int heartIndex, long clickTime);

    void enterChannel(int channelId);
}
