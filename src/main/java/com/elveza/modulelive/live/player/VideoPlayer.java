/*
 * Wraps one FrameGrabber engine with a fixed StreamConfig and tracks the playback lifecycle in
 * state. play calls startPlay from idle or stopped and switchPlay otherwise, and it skips a repeat
 * request for the URL already playing. setView binds the render surface and, while playing, may
 * restart playback with hardware decoding. onNetStatus and onPlayEvent do nothing here and serve
 * as hooks for subclasses.
 */
package com.elveza.modulelive.live.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * 封装播放引擎主要功能，对外提供基本播放功能
 */

public class VideoPlayer {

    protected EMLiveVideoView2 view;
    protected String playUrl;
    protected int startPosition;
    protected int renderMode = 1;
    protected boolean renderModeApplied = false;
    // 0 空闲, 1 播放中, 2 已停止, 3 已暂停
    protected int state = 0;
    protected FrameGrabber grabber;
    protected StreamConfig config;

    public VideoPlayer(Context context) {
        // The engine receives the application context rather than the context passed in.
        grabber = new FrameGrabber(context.getApplicationContext());
        config = new StreamConfig();
        config.setEnabled(true);
        config.setMaxDelay(1);
        config.setLevel(1);
        config.setFlags(1);

        grabber.setConfig(config);
    }

    public void setView(EMLiveVideoView2 view) {
        this.view = view;
        grabber.setPlayerView(this.view);
        // A bound view is forced visible.
        if (this.view != null && this.view.getVisibility() != View.VISIBLE) {
            this.view.setVisibility(View.VISIBLE);
        }

        // Runs only when a view is bound while already playing. Hardware decoding is turned on
        // only if support_play_hw_acc is 1 and the blacklist flag is false; an unset blacklist
        // flag defaults to true and blocks it. pause sets state 2 first, so the following play
        // takes the startPlay path with the stored URL and position instead of returning early as
        // already playing.
        if (this.view != null && grabber.isPlaying()) {
            setRenderMode(renderMode);
            if (PrefUtil.getInt("support_play_hw_acc", 0) == 1 && !PrefUtil.getBoolean("in_play_hw_acc_blacklist", true)) {
                grabber.enableHardwareDecode(true);
                // 设置需要重启播放
                pause();
                play(playUrl, startPosition);
            }
        }
    }

    public void setRenderMode(int mode) {
        // renderModeApplied forces the first call through even for the default mode. Starting from
        // 1 and not applied, setRenderMode(1) pushes 1 to the engine, a second setRenderMode(1) is
        // skipped, and setRenderMode(2) pushes 2.
        if (renderMode != mode || !renderModeApplied) {
            renderMode = mode;
            grabber.setRenderMode(mode);

            renderModeApplied = true;
        }
    }

    public boolean play(@NonNull String url, int startPosition) {
        boolean isSuccess = false;

        // When the same URL is already playing, the new startPosition is ignored and the engine is
        // not touched.
        if (isPlaying() && url.equals(playUrl)) {
            LogUtil.d("already in play: " + url);
            isSuccess = true;
        } else {
            playUrl = url;
            this.startPosition = startPosition;

            // Idle (0) or stopped (2) starts a fresh play; playing (1) or paused (3) switches the
            // stream. Any engine result of zero or more counts as success.
            if (state == 0 || state == 2) {
                isSuccess = grabber.startPlay(url, this.startPosition) >= 0;
            } else {
                isSuccess = grabber.switchPlay(url, this.startPosition) >= 0;
            }

            // A failed start or switch leaves state unchanged.
            if (isSuccess) {
                state = 1;
            }
        }

        return isSuccess;
    }

    public void setPlayListener(PlayEventListener listener) {
        if (grabber != null) {
            grabber.setPlayListener(listener);
        }
    }

    public void pause() {
        // Pause records state 2 rather than 3 and stops the engine via stopPlay(false), so the
        // next play goes through startPlay.
        state = 2;

        grabber.stopPlay(false);
    }

    public void release() {
        if (grabber != null) {
            // Destroys the engine without changing state.
            grabber.destroy();
        }
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public int getState() {
        return state;
    }

    public void stop() {
        // Same state as pause, but the engine is stopped through stop() instead of
        // stopPlay(false).
        state = 2;
        if (grabber != null) {
            grabber.stop();
        }
    }

    public boolean playWithView(@NonNull String url, int startPosition) {
        boolean isSuccess = false;
        // Unlike play, a same-URL call returns false, success needs an engine result above zero,
        // and state is not updated here.
        if (isPlaying() && url.equals(playUrl)) {
            LogUtil.d("already in play: " + url);
        } else {
            playUrl = url;
            this.startPosition = startPosition;
            grabber.setPlayerView(view);
            isSuccess = grabber.startPlayWithView(url, this.startPosition) > 0;
        }
        return isSuccess;
    }

    @Deprecated
    public FrameGrabber getGrabber() {
        return grabber;
    }

    public void onNetStatus(@Nullable Bundle bundle){

    }

    public void onPlayEvent(int event, @Nullable Bundle bundle){

    }

}
