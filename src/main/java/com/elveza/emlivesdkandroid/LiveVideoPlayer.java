package com.elveza.emlivesdkandroid;

import android.content.Context;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The {@link PlayerEngine} of a background video (e.g. the sign-in screen): it may wait to be
 * resumed before it plays, and may let go of its view when the view leaves the window.
 */
public class LiveVideoPlayer extends PlayerEngine {

    private boolean autoPlay = true;
    private boolean releaseOnDetach;
    private int bufferTimeMs;

    public LiveVideoPlayer(Context context) {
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

    /** False: play starts the video paused, and resume lets it go on. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** How long the player buffers (ms); it becomes the stream's delay at the next play. */
    public void setBufferTime(int bufferTimeMs) {
        this.bufferTimeMs = bufferTimeMs;
    }

    public void setReleaseOnDetach(boolean releaseOnDetach) {
        this.releaseOnDetach = releaseOnDetach;
    }

    public int play(String url, int playType) {
        if (bufferTimeMs > 0) {
            StreamConfig config = new StreamConfig();
            config.minDelay = Math.max(1, bufferTimeMs / 1000);
            config.maxDelay = config.minDelay;
            setConfig(config);
        }
        int result = startPlay(url, playType);
        if (result == 0 && !autoPlay) {
            pause();
        }
        return result;
    }

    @Override
    public void setPlayerView(EMLiveVideoView2 view) {
        if (view == null && releaseOnDetach) {
            stopPlay(true);
        }
        super.setPlayerView(view);
    }
}
