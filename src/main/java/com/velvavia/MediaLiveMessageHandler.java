package com.velvavia;

/**
 * Receives the messages (connect, errors...) of a MediaLiveContext.
 */
public interface MediaLiveMessageHandler {

    void onMessageCallback(int msgID, int result);
}
