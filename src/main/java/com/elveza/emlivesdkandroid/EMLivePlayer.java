package com.elveza.emlivesdkandroid;

import android.content.Context;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The {@link LivePlayer} under the names that the video and quiz screens use.
 */
public class EMLivePlayer extends LivePlayer {

    public EMLivePlayer(Context context) {
        super(context);
    }

    public void setPlayEventListener(PlayEventListener listener) {
        setPlayListener(listener);
    }

    public void setVideoView(EMLiveVideoView2 view) {
        setPlayerView(view);
    }

    public void setStreamConfig(StreamConfig config) {
        setConfig(config);
    }

    public void setHardwareAcceleration(boolean enable) {
        enableHardwareDecode(enable);
    }

    public void setLoop(boolean loop) {
        setLooping(loop);
    }

    public int play(String url, int playType) {
        return startPlay(url, playType);
    }

    /** True pauses, false resumes. */
    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            resume();
        }
    }

    /** Pauses while the screen is in the background. */
    public void pauseOnBackground() {
        pause();
    }
}
