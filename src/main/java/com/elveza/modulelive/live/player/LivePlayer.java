/*
 * Adds cache-level control and suspend/resume to VideoPlayer: suspend pauses the engine and marks
 * the state paused, and resume rebinds the stored view before resuming the engine and marking it
 * playing.
 */
package com.elveza.modulelive.live.player;

import android.content.Context;

public class LivePlayer extends VideoPlayer {

    public LivePlayer(Context context) {
        super(context);
    }

    public void setCacheLevel(int level) {
        grabber.setCacheLevel(level);
    }

    public void suspend(){
        state = 3;
        grabber.pause();
    }

    public void resume(){
        state = 1;
        grabber.setPlayerView(view);
        grabber.resume();
    }
}
