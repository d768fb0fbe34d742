package com.elveza.modulelive.live.contract;

public interface PlayerListener {

    void onPlay();

    void onPause(int seconds);

    void onState(int state);

    void onBuffering(int progress, int cache);

    void onVolume(int volume);

    void onSeek(int seconds, int duration);

    void onMute(int level, boolean status);

    void onResolution(String url, int variant, int resolution);

    void onQuality(String quality, int variant);

    void onUrl(String url);
}
