package com.elveza.modulelive.live.contract;

public interface StreamStatusListener {

    void onStart();

    void onStats(int duration, int traffic, long bytes);

    void onError(int messageId);
}
