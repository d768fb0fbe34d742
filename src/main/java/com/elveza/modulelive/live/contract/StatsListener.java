package com.elveza.modulelive.live.contract;

public interface StatsListener {

    void sendRedPacket(String anchorId, String blessWord, int channelId, int giftNo, int redPacketNum, int diamondNum);
    void detach();

    void getGrabRedPacketList(long redPacketId);

    void grabRedPacket(int channelId, long redPacketId);
}
