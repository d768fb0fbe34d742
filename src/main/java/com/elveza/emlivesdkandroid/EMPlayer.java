package com.elveza.emlivesdkandroid;

/**
 * A player of background music for a live room.
 */
public interface EMPlayer {

    void setBGMNotify(BGMNotify notify);

    /** Starts the music file at path; whether it started. */
    boolean getLoadState(String path);

    /** The length of the music file at path in ms, 0 where it can't be read. */
    long getDuration(String path);

    void pause();

    void resume();

    void stop();
}
