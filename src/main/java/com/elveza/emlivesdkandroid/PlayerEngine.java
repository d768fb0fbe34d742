package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

/**
 * Plays one stream or video file at a time over the RTMP player, in the view it is given.
 * Player events go to the listener as they come; a looping player starts its url again when it
 * ends. Subclasses may take the decoded frames in onVideoFrame.
 */
public class PlayerEngine {

    private final TXLivePlayer player;
    private PlayEventListener listener;
    private EMLiveVideoView2 playerView;
    private String url;
    private int playType;
    private boolean playing;
    private boolean paused;
    private boolean looping;
    private boolean mute;

    public PlayerEngine(Context context) {
        player = new TXLivePlayer(context);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                handlePlayEvent(event, param);
            }

            @Override
            public void onNetStatus(Bundle status) {
                if (listener != null) {
                    listener.onNetStatus(status);
                }
            }
        });
    }

    void handlePlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END && looping && url != null) {
            player.startPlay(url, playType);
            return;
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            playing = false;
        }
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }

    /** Takes a decoded frame; the engine itself does nothing with it. */
    protected void onVideoFrame(byte[] buffer, int length, int width, int height, long time) {
    }

    public void setPlayListener(PlayEventListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(EMLiveVideoView2 view) {
        playerView = view;
        player.setPlayerView(view);
    }

    /** The stream's buffering: its delays (seconds) bound the player's cache. */
    public void setConfig(StreamConfig config) {
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(config.autoAdjustCache);
        playConfig.setMinAutoAdjustCacheTime(config.minDelay);
        playConfig.setMaxAutoAdjustCacheTime(config.maxDelay);
        player.setConfig(playConfig);
    }

    /** A fixed cache of the given seconds: the player neither grows nor shrinks it. */
    public void setCacheLevel(int seconds) {
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(false);
        playConfig.setMinAutoAdjustCacheTime(seconds);
        playConfig.setMaxAutoAdjustCacheTime(seconds);
        player.setConfig(playConfig);
    }

    public void setRenderMode(int mode) {
        player.setRenderMode(mode);
        if (playerView != null) {
            playerView.setDisplayType(mode);
        }
    }

    public void enableHardwareDecode(boolean enable) {
        player.enableHardwareDecode(enable);
    }

    /** Kept for the sound of the stream; the RTMP stand-in plays no sound to mute. */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Starts url (of the given play type); 0 when it started, below 0 when it could not. */
    public int startPlay(String url, int playType) {
        this.url = url;
        this.playType = playType;
        int result = player.startPlay(url, playType);
        playing = result == 0;
        paused = false;
        return result;
    }

    /** Starts url in the view set last; above 0 when it started. */
    public int startPlayWithView(String url, int playType) {
        player.setPlayerView(playerView);
        return startPlay(url, playType) == 0 ? 1 : -1;
    }

    /** Stops what plays and starts url instead. */
    public int switchPlay(String url, int playType) {
        stopPlay(false);
        return startPlay(url, playType);
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
        return player.stopPlay(clearLastFrame);
    }

    public void stop() {
        stopPlay(true);
    }

    public void pause() {
        if (playing) {
            paused = true;
            player.pause();
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            player.resume();
        }
    }

    public void seek(int seconds) {
        player.seek(seconds);
    }

    /** Whether a url plays (or is paused) since startPlay. */
    public boolean isPlaying() {
        return playing;
    }

    /** Stops and lets go of the view and the listener. */
    public void release() {
        stopPlay(true);
        listener = null;
        setPlayerView(null);
    }

    public void destroy() {
        release();
    }
}
