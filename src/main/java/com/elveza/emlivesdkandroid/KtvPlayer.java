package com.elveza.emlivesdkandroid;

/**
 * The volumes of karaoke: the accompaniment and the microphone, 0 to 1 each.
 */
public interface KtvPlayer {

    void setAccVolume(float volume);

    void setMicVolume(float volume);
}
