/*
 * Declares loading by id, int vid and auth key, plus reset, release and six operations that each
 * take one int time value.
 */
package com.elveza.modulelive.live.contract;

public interface MessageListener {

    void startLoading(String id, int vid, String authKey);
    void reset();

    void release();

    void setCurrentDuration(int sec);

    void dragTo(int time);

    void startSegment(int sec);

    void setDuration(int sec);

    void recordProgress(int sec);

    void updateProgress(int seconds);
}
