/*
 * Declares ten void operations, most keyed by an int channel id. Some add a count, a target
 * platform, a flag, or a user or anchor id string, and release takes no arguments.
 */
package com.elveza.modulelive.live.contract;

public interface PlayerListener {

    void release();

    void getChannel(int channelId);

    void deleteRecord(int channelId);

    void getRecommendRecords(int channelId, int count);

    void getMyChannel(int channelId);

    void getShareReward(int targetPlat, int channelId);

    void getRecordChannel(int channelId, boolean isName);

    void getChargeRecords(String anchorId, int channelId, int count);

    void follow(String userId, int channelId);

    void unfollow(String userId);
}
