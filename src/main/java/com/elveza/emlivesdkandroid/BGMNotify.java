package com.elveza.emlivesdkandroid;

/**
 * Hears the background music that a player plays: its progress (ms), its end and its errors.
 */
public interface BGMNotify {
    void onBGMPlayProgress(long progress);

    void onBGMPlayFinished();

    void onBGMPlayErrorOccured(Exception e);
}
