/*
 * Base for fragments that play video through a shared VideoPlayer and an EMLiveVideoView2. Nothing
 * here creates player, so while it is null playVideo returns false and the other calls skip it.
 * setVideoView stores the view and passes it to the player when one exists. onDestroyView detaches
 * the view and the listener and pauses playback before dropping the reference.
 */
package com.elveza.modulelive.live.view.fragment;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulelive.live.player.VideoPlayer;

/**
 * 抽离视频播放的基类
 */
public abstract class BaseVideoPlayFragment extends BaseFragment {

    protected VideoPlayer player;
    protected EMLiveVideoView2 videoView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.setView(null);
            player.setPlayListener(null);
            player.pause();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setVideoView(EMLiveVideoView2 videoView) {
        this.videoView = videoView;
        if (player != null) {
            player.setView(videoView);
        }
    }

    public boolean playVideo(String url, int position) {
        if (player != null)
            return player.play(url, position);
        else
            return false;
    }

    public void release() {
        if (player != null) {
            player.pause();
        }
    }

    public void pause() {
        if (player != null) {
            player.stop();
        }
    }
}
