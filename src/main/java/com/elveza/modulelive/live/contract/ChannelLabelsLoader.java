package com.elveza.modulelive.live.contract;

public interface ChannelLabelsLoader {

    void destroy();

    void loadLabels();
}
