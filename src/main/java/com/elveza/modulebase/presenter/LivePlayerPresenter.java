/*
 * Drives a LivePusher for short video recording: it builds the recording config once, shows a
 * camera preview in a video view, records, and captures still frames. The constructor applies the
 * config and installs a listener that forwards record progress and snapshots to the
 * VideoRecordView. The expected order is setPlayerView to start the preview, startPlay to begin
 * recording under a keyword, stopAndNotify to finish, and releasePlayer at the end. No EventBus is
 * used; results arrive through the listener or through captureFrame.
 */
package com.elveza.modulebase.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.MainThreadPoster;
import com.elveza.emlivesdkandroid.LivePusher;
import com.elveza.emlivesdkandroid.PushEventListener;
import com.elveza.emlivesdkandroid.RecordConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulebase.util.publish.HwAccPublishChecker;
import com.elveza.modulebase.view.VideoRecordView;
import com.elveza.threadpool.EMThreadFactory;

public class LivePlayerPresenter {

    private VideoRecordView view;
    private LivePusher player;
    private RecordConfig playerConfig;

    private String keyword;

    public LivePlayerPresenter(final VideoRecordView view) {
        this.view = view;
        player = new LivePusher(AppContext.getAppContext());

        // The config is applied to the pusher before the listener is set; hardware acceleration is
        // switched on only when HwAccPublishChecker reports it enabled, otherwise the config
        // default stays.
        playerConfig = new RecordConfig();
        playerConfig.setPauseTime(0);
        playerConfig.setMaxDuration(15);
        playerConfig.setKeepBitrate(true);
        playerConfig.setRecordMode(1);
        if(HwAccPublishChecker.isHwAccEnabled()){
            playerConfig.setHardwareAcceleration(true);
        }
        playerConfig.setCountdown(true,0,0);
        playerConfig.setAudioReverb(true);
        playerConfig.setFlashEnabled(true);
        player.applyConfig(playerConfig);

        player.setEventListener(new PushEventListener() {
            @Override
            public void onPushEvent(int i, Bundle bundle) {
                switch (i){
                    // Event 1004 carries the recorded time under EVT_RECORD_PROGRESS; every other
                    // event code is ignored.
                    case 1004:
                        int duration = bundle.getInt("EVT_RECORD_PROGRESS");
                        view.updateRecordProgress(duration);
                        break;
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }

            @Override
            public void onSnapshot(Bitmap bitmap, int mStartTS, int mEndTS) {
                // Snapshot bitmaps go straight to the view on the thread the pusher calls back on.
                view.showCover(bitmap);
            }
        });
    }

    public void setPlayerView(EMLiveVideoView2 liveVideoView) {
        player.startPreview(liveVideoView);
    }

    public void stopPlay() {
        player.stopPreview(false);
    }

    public void captureFrame() {
        // captureSnapshot runs on a new worker thread, and the bitmap is then posted to the main
        // thread before the view receives it.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = player.captureSnapshot();
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        view.showPhoto(bitmap);
                    }
                });
            }
        });

    }

    public boolean startPlay(String newKeyword) {
        this.keyword = newKeyword;
        // Only a return of 0 counts as started; any other code makes this return false while
        // keyword already holds the new value.
        int push = player.startPush(this.keyword);
        return push == 0;
    }

    public void stopAndNotify() {
        player.stopPush();
        // Hands the view the keyword from the last startPlay, right after stopPush.
        view.onVideoRecorded(this.keyword);
    }

    public boolean isPlaying(){
        return (player != null && player.isPushing());
    }

    public void releasePlayer() {
        if (player != null) {
            // Listeners are cleared first, then push is stopped only if running, then the pusher
            // is released; player keeps its reference after release.
            player.setEventListener(null);
            player.setBgmListener(null);
            if (player.isPushing())
                player.stopPush();
            player.release();
        }
    }
}
