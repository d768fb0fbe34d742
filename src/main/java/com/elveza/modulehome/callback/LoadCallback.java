package com.elveza.modulehome.callback;

/**
 * The requests of the home screen: the version check and the channel to resume.
 */
public interface LoadCallback {
    void checkVersion();
    void requestChannelInfo(int channelId);
    void unregister();
}
