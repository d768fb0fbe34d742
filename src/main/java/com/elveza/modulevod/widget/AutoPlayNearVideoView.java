/*
 * Shows a video card, with cover images, a play button, a loading indicator and a video surface,
 * that can start and stop inline playback. The view doesn't run the player itself: startPlay and
 * stopPlay hand the surface, the URL and this view to a PlayerActionListener and accept its
 * yes-or-no answer. The player's events then come back through onPlayEvent, which toggles the
 * covers and the loading indicator. The playing state lives on the RecordEntity's flag, not on the
 * view, so a record already flagged as playing is refused by startPlay, and stopPlay acts only on
 * flagged records.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulevod.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AutoPlayNearVideoView extends ConstraintLayout implements PlayEventListener {
    private static final String TAG = AutoPlayNearVideoView.class.getSimpleName();
    public static final int SMALL_VIDEO_VISIBLE_PERCENT = 98;
    protected EMLiveVideoView2 mVideoView;
    protected SimpleDraweeView mCoverView, mCoverFullView;
    protected View mPlayView, mLoadingView;
    protected RecordEntity mRecordEntity;
    protected PlayerActionListener mPlayerActionListener;

    protected String mPlayUrl;
    protected int mPlayType;

    public AutoPlayNearVideoView(Context context) {
        super(context);
    }

    public AutoPlayNearVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayNearVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up only after inflation, so every view field is null until the
        // layout has finished inflating.
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void initView() {
        mVideoView = (EMLiveVideoView2) findViewById(R.id.video_view);
        mCoverView = (SimpleDraweeView) findViewById(R.id.cover);
        mCoverFullView = (SimpleDraweeView) findViewById(R.id.cover_full);
        mPlayView = findViewById(R.id.play_view);
        mLoadingView = findViewById(R.id.progress_view);
    }

    /**
     * Returns true only when the record is flagged as playing and the listener confirms the stop;
     * then the flag is cleared and the covers and play button come back through reset.
     */
    public boolean stopPlay(RecordEntity recordEntity) {
        LogUtil.i(TAG, "stopPlay");
        boolean stop = false;
        if (!recordEntity.isPlaying()) {
            LogUtil.d("NVF APNVV not playing");
        } else if (onStopPlayer()) {
            LogUtil.d("NVF APNVV is playing and not null");
            recordEntity.setPlaying(false);
            mRecordEntity = recordEntity;

            reset();

            stop = true;
        }

        return stop;
    }

    protected boolean onStopPlayer() {
        return (mPlayerActionListener != null) && mPlayerActionListener.onStopPlay();
    }

    public boolean isPlaying() {
        return mRecordEntity != null && mRecordEntity.isPlaying();
    }

    /**
     * Returns false when the record is already flagged as playing, has no playable source, or the
     * listener declines. On success the record is flagged and the play button hidden, but the
     * covers stay until the first-frame event reaches onPlayEvent.
     */
    public boolean startPlay(RecordEntity recordEntity) {
        boolean play = false;

        if (recordEntity.isPlaying()) {
            LogUtil.d("NVF wifi not connected or Is Playing================");
        } else {
            LogUtil.i(TAG, "startPlay");

            // Assigned before the source check, so a record with no playable source still becomes
            // the one isPlaying() reports on.
            mRecordEntity = recordEntity;

            Pair<String, Integer> playInfo = VideoCoverUtils.getPlayableSource(mRecordEntity);
            if (playInfo == null) {
                return false;
            } else {
                mPlayUrl = playInfo.first;
                mPlayType = playInfo.second;
            }

            // This view is passed as the PlayEventListener, which is how player events reach
            // onPlayEvent.
            play = (mPlayerActionListener != null) && mPlayerActionListener.onStartPlay(mVideoView, this, mPlayUrl, mPlayType);
            if (play) {
                recordEntity.setPlaying(true);

                mPlayView.setVisibility(View.GONE);
            }
        }

        return play;
    }

    @Override
    public void onPlayEvent(int id, Bundle param) {
        switch (id) {
            // hide the covers once the video shows
            case 2003:
                mCoverView.setVisibility(INVISIBLE);
                mCoverFullView.setVisibility(INVISIBLE);
                mLoadingView.setVisibility(GONE);
                break;
            // playback started
            case 2004:
                if (mPlayerActionListener != null) {
                    mPlayerActionListener.onPlayBegin();
                }
                mLoadingView.setVisibility(GONE);
                break;
            // loading
            case 2007:
                onLoading();
                break;
            // show the covers again
            case 2006:
                mCoverView.setVisibility(VISIBLE);
                mCoverFullView.setVisibility(VISIBLE);
                break;
            // network disconnected
            case -2301:
                // Clearing the flag lets a later startPlay on the same record go ahead, since
                // startPlay refuses records already flagged as playing.
                if (mRecordEntity != null) {
                    mRecordEntity.setPlaying(false);
                }
                reset();
                if (mPlayerActionListener != null) {
                    mPlayerActionListener.onPlayNetErrDisconnect();
                }
                ToastUtil.showNetError();
                break;
            default:
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    protected void onLoading() {
        mLoadingView.setVisibility(VISIBLE);
    }

    /**
     * Restores the idle look: both covers and the play button visible, loading indicator hidden.
     */
    protected void reset() {
        mCoverView.setVisibility(VISIBLE);
        mCoverFullView.setVisibility(VISIBLE);
        mPlayView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
    }

    public void setPlayerActionListener(PlayerActionListener playerActionListener) {
        this.mPlayerActionListener = playerActionListener;
    }

    public interface PlayerActionListener {
        boolean onStartPlay(@NonNull EMLiveVideoView2 videoView, @NonNull PlayEventListener playEventListener, @NonNull String url, int playType);

        boolean onStopPlay();

        void onPlayBegin();

        void onPlayNetErrDisconnect();
    }
}
