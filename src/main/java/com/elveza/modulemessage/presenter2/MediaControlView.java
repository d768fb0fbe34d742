/*
 * Declares media playback control: play, seek, full-screen toggle and state queries.
 */
package com.elveza.modulemessage.presenter2;

public interface MediaControlView {

    void onPlayComplete();

    boolean isPlaying();

    void seekTo(long progress);

    void play();

    boolean isFullScreen();

    void toggleFullScreen();
}
