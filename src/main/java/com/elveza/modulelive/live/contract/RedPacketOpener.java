package com.elveza.modulelive.live.contract;

public interface RedPacketOpener {

    void openRedPacket(long redPacketId);

    void destroy();
}
