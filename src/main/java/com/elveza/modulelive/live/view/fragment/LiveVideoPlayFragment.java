/*
 * Hosts the live video view and forwards player calls to the inherited player, skipping each call
 * while no player is set. setPlayerController attaches the player to the view inflated in
 * onCreateView, so it should be called after that view exists.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.player.FrameGrabber;
import com.elveza.modulelive.live.player.VideoPlayer;

public class LiveVideoPlayFragment extends BaseVideoPlayFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_live_video_play, container, false);
        videoView = (EMLiveVideoView2) contentView.findViewById(R.id.video_view);

        return contentView;
    }

    public void setPlayerController(VideoPlayer controller) {
        // The player is stored before setVideoView runs, so it can be bound to the current
        // videoView.
        player = controller;
        setVideoView(videoView);
    }

    public void setPlaybackMode(int mode) {
        if (player != null) {
            player.setRenderMode(mode);
        }
    }

    public void stopPlayback() {
        if (player != null) {
            // Only detaches the frame grabber's callback; it does not stop the player itself.
            player.getGrabber().clearCallback();
        }
    }

    public void setPlayerListener(FrameGrabber.FrameCallback callback) {
        if (player != null) {
            player.getGrabber().setCallback(callback);
        }
    }

    /**
     * Hands a network-status bundle to the player through onNetStatus.
     */
    public void setPlayerData(Bundle data) {
        if (player != null) {
            player.onNetStatus(data);
        }
    }

    /**
     * Forwards a player event code and its bundle to the player's onPlayEvent.
     */
    public void setPlayerDataAt(int code, Bundle data) {
        if (player != null) {
            player.onPlayEvent(code, data);
        }
    }

    public void setVideoClickListener(View.OnClickListener listener) {
        if (videoView != null) {
            videoView.setOnClickListener(listener);
        }
    }
}
