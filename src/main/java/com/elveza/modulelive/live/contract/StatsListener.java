package com.elveza.modulelive.live.contract;

public interface StatsListener {

    void onStatsReport(String message, String width, int height, int url, int variant, int bitrate);
    void onStatsReset();

    void onStatsTime(long time);

    void onStatsUpdate(int traffic, long time);
}
