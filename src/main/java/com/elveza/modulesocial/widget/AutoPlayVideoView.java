/*
 * A frame that plays one record's video in place. The video surface sits under two cover images, a
 * play icon and a loading indicator, all looked up by id in onFinishInflate, so the view must be
 * inflated from a layout holding those ids. startPlay lazily builds one LivePlayer, asks
 * VideoCoverUtils for the playable URL and type, and marks the record as playing. The player's
 * events then switch the covers and loading indicator on and off and forward progress. stopPlay
 * detaches the player but keeps it for reuse, while detaching from the window destroys it. The
 * record's playing flag stops the same record from being started twice.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.LivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulesocial.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AutoPlayVideoView extends FrameLayout
        implements PlayEventListener {

    private static final String TAG = AutoPlayVideoView.class.getSimpleName();

    public static final int SMALL_VIDEO_VISIBLE_PERCENT = 98;
    /**
     * Both sizes are read once from the application context when the class loads, so AppContext
     * must already be set up by then.
     */
    static final int maxSize =
            AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.auto_play_video_max_size);
    static final int defaultWidth =
            AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.auto_play_video_default_width);

    private EMLiveVideoView2 mVideoView;
    private View mPlayView;
    private View mLoadingView;
    private SimpleDraweeView mCoverView;
    private SimpleDraweeView mCoverFullView;
    private StreamConfig mPlayConfig;
    private LivePlayer mLivePlayer;
    private OnPlayProgressUpdateListener mListener;
    private RecordEntity mRecordEntity;

    /**
     * Pending start position. onFirstSeek applies it once the player reports ready, then clears it
     * to 0.
     */
    private int mFirstVideoSeekValue;

    public AutoPlayVideoView(Context context) {
        super(context);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVideoView = (EMLiveVideoView2) findViewById(R.id.simple_vertical_video);
        mCoverView = (SimpleDraweeView) findViewById(R.id.simple_vertical);
        mCoverFullView = (SimpleDraweeView) findViewById(R.id.cover_full);
        mPlayView = findViewById(R.id.iv_social_live_play);
        mLoadingView = findViewById(R.id.small_video_progress_wheel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag lets the same record be started again by another view. The player is
        // destroyed, and the next startPlay builds a new one.
        if (mRecordEntity != null) {
            mRecordEntity.setPlaying(false);
        }
        destroyPlayer();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // The negative code restores the covers, clears the playing flag, stops the player and
        // shows a network-error toast. Of the others, one hides both covers; one marks the video
        // ready, hides loading and applies the pending seek; one forwards the bundle to the
        // progress listener; one shows the covers again; and one shows loading. Any other code is
        // ignored.
        switch (event) {
            case -2301:
                reset();
                mRecordEntity.setPlaying(false);
                mLivePlayer.stopPlay(true);
                ToastUtil.showNetworkError();
                break;
            case 2003:
                mCoverView.setVisibility(View.GONE);
                mCoverFullView.setVisibility(View.GONE);
                break;
            case 2004:
                mLivePlayer.setVideoReady(true);
                mLoadingView.setVisibility(View.GONE);
                onFirstSeek();
                break;
            case 2005:
                if (mListener != null) {
                    mListener.onPlayProgressUpdate(param);
                }
                break;
            case 2006:
                mCoverView.setVisibility(View.VISIBLE);
                mCoverFullView.setVisibility(View.VISIBLE);
                break;
            case 2007:
                mLoadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    private void onFirstSeek() {
        // A start position of 0 means no seek. The value is cleared only once a player exists to
        // take it.
        if (mFirstVideoSeekValue != 0) {
            if (mLivePlayer != null) {
                mLivePlayer.seek(mFirstVideoSeekValue);
                mFirstVideoSeekValue = 0;
            }
        }
    }

    /**
     * @return true 播放,
     * false 失败
     */
    public boolean startPlay(RecordEntity recordEntity) {
        // Starts at position 0 and passes -1, which leaves the player's render mode as it is.
        return startPlay(recordEntity, 0, -1);
    }

    /**
     * 指定播放起始位置和渲染模式
     *
     * @param recordEntity 实体类
     * @param startValue   播放起始位置
     * @param mode         渲染模式，-1 表示不修改
     * @return true 播放,
     * false 失败
     */
    public boolean startPlayWithRenderMode(RecordEntity recordEntity, int mode, int startValue) {
        // This method takes mode before startValue but forwards them to startPlay in the opposite
        // order, so callers must match each signature separately.
        return startPlay(recordEntity, startValue, mode);
    }

    public boolean startPlay(RecordEntity recordEntity, int startValue, int mode) {
        // A record already flagged as playing is refused with false, without touching the player.
        if (recordEntity.isPlaying()) return false;

        mFirstVideoSeekValue = startValue;

        mRecordEntity = recordEntity;
        LogUtil.i(TAG, "startPlay");
        initPlayer();
        if (mode != -1) {
            // The mode set here stays on the reused player, so a later start with -1 keeps it
            // rather than going back to the mode set in initPlayer.
            mLivePlayer.setRenderMode(mode);
        }
        mLivePlayer.setPlayerView(mVideoView);
        mLivePlayer.setPlayListener(this);
        // The flag is set before the source lookup, so when VideoCoverUtils returns null the
        // method returns false with the record already marked as playing.
        mRecordEntity.setPlaying(true);
        boolean started = false;
        Pair<String, Integer> playPair = VideoCoverUtils.getPlayableSource(mRecordEntity);
        if (playPair == null) {
            return started;
        }
        String url = playPair.first;
        int playType = playPair.second;
        // A return of 0 from the player counts as started, and only then is the play icon hidden.
        started = (mLivePlayer.startPlay(url, playType) == 0);
        if (started)
            mPlayView.setVisibility(GONE);
        return started;
    }

    /**
     * 要调用startPlay后才有效
     */
    public void pausePlay() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    /**
     * 要调用startPlay后才有效
     */
    public void resumePlay() {
        if (mLivePlayer != null)
            mLivePlayer.resume();
    }

    /**
     * 要调用startPlay后才有效
     */
    public void seek(int seek) {
        if (mLivePlayer != null)
            mLivePlayer.seek(seek);
    }

    public boolean stopPlay(RecordEntity recordEntity) {
        LogUtil.i(TAG, "stopPlay");
        // Covers are shown and loading is hidden first, whatever the outcome. The player is
        // stopped and unhooked only when the given record is flagged as playing and a player
        // exists, and the method then returns true. The player object itself is kept for the next
        // startPlay.
        reset();
        mRecordEntity = recordEntity;
        if (mRecordEntity.isPlaying()) {
            mRecordEntity.setPlaying(false);
            if (mLivePlayer != null) {
                mLivePlayer.stopPlay(false);
                mLivePlayer.setPlayListener((PlayEventListener) null);
                mLivePlayer.setPlayerView((EMLiveVideoView2) null);
                return true;
            }
        }
        return false;
    }

    public SimpleDraweeView getCoverView() {
        return mCoverView;
    }

    public SimpleDraweeView getCoverFullView() {
        return mCoverFullView;
    }

    public void setSize(int width, int height) {
        // getLayoutParams must not be null, so the view needs layout params, for example from its
        // parent, before this runs.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (width > 0 && height > 0) {
            // The longer side gets maxSize and the other is scaled with integer division. With
            // maxSize 600, a 1920x1080 video becomes 600x337 and a 720x1280 one becomes 337x600.
            // Non-positive sizes fall back to defaultWidth wide by maxSize high.
            if (width > height) {
                lp.width = maxSize;
                lp.height = (lp.width * height) / width;
            } else {
                lp.height = maxSize;
                lp.width = (lp.height * width) / height;
            }
        } else {
            lp.height = maxSize;
            lp.width = defaultWidth;
        }
        this.setLayoutParams(lp);
    }

    private void initPlayer() {
        // The player and its config are created only once and reused across plays until
        // destroyPlayer clears the field.
        if (mLivePlayer == null) {
            mPlayConfig = new StreamConfig();
            mPlayConfig.setEnabled(true);
            mPlayConfig.setMaxDelay(1);
            mPlayConfig.setLevel(1);
            mLivePlayer = new LivePlayer(AppContext.getAppContext());
            mLivePlayer.setMute(false);
            mLivePlayer.setConfig(mPlayConfig);
            mLivePlayer.setRenderMode(3);
        }
    }

    private void destroyPlayer() {
        // Setting the field to null makes the next initPlayer build a fresh player.
        if (mLivePlayer != null) {
            mLivePlayer.destroy();
            mLivePlayer = null;
        }
    }

    private void reset() {
        // Restores the pre-play look: both covers shown and the loading indicator hidden.
        mCoverView.setVisibility(View.VISIBLE);
        mCoverFullView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void setPlayProgressUpdateListener(OnPlayProgressUpdateListener l) {
        mListener = l;
    }

    public interface OnPlayProgressUpdateListener {
        void onPlayProgressUpdate(Bundle param);
    }
}
