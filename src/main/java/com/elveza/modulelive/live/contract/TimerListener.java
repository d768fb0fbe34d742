package com.elveza.modulelive.live.contract;

public interface TimerListener {

    void openRedPacket(long redPacketId);

    void destroy();
}
