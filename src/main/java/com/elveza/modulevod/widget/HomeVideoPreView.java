/*
 * Drives the overlay of one video preview card on top of the inherited player, switching between
 * normal, playing, controls-shown, paused and ended looks as player events and taps arrive.
 * onPlayEvent feeds progress into a seek bar, a thin progress bar and two time labels, and turns
 * the end event into a replay screen. Pausing and resuming are not done here: both go through
 * OnPreViewActionListener.onPauseChanged, and only a true answer on resume counts as success. Seek
 * drags are reported to OnPreViewSeekListener, and one lazily created Handler hides the controls
 * 5000 ms after they are shown.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulevod.R;

public class HomeVideoPreView extends AutoPlayNearVideoView implements
                                                            SeekBar.OnSeekBarChangeListener {

    private static final String TAG = HomeVideoPreView.class.getSimpleName();
    protected View mPauseView;
    private TextView mTitleView;
    private View mSeekBarLayout;
    private TextView mPlayingProgress, mPlayTotalProgress;
    private SeekBar mSeekBar;
    private ProgressBar mPlayProgressBar;
    /**
     * True while the user drags the seek bar; progress events are ignored then so the thumb is not
     * pulled back under the finger.
     */
    private boolean mInTouchSeek = false;
    private boolean mIsPaused;
    /**
     * Last duration seen in a progress event, reused to format the labels while dragging; stays 0
     * until the first such event.
     */
    private int curDuration;
    /**
     * Set only when the pause came from a tap on the pause view; the playing and normal states
     * clear it.
     */
    private boolean mIsPausedByUser;
    /**
     * Created on the first hide countdown and reused for every later one.
     */
    private Handler mHideSeekBarHandler;
    private OnPreViewActionListener mPreViewActionListener;
    private View mPlayEndLayout;
    private OnPreViewSeekListener mPreViewSeekListener;

    public HomeVideoPreView(Context context) {
        super(context);
    }

    public HomeVideoPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeVideoPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isPause() {
        return mIsPaused;
    }

    public boolean isPausedByUser() {
        return mIsPausedByUser;
    }

    /**
     * Returns -1 when no entity is bound.
     */
    public int getPlayEntityId() {
        return mRecordEntity != null ? mRecordEntity.getId() : -1;
    }

    /**
     * Reads the thin progress bar rather than the seek bar; both get the same value on each
     * progress event.
     */
    public int getSeekValue() {
        return mPlayProgressBar.getProgress();
    }

    /**
     * Replays the same entity; the replay button on the end screen uses it.
     */
    private void reStartPlay() {
       startPlay(mRecordEntity);
    }

    /**
     * The base class sees every event first. Here state 2005 carries progress and duration in the
     * bundle, and 2006 switches to the end screen before telling the listener.
     */
    @Override
    public void onPlayEvent(int state, Bundle bundle) {
        super.onPlayEvent(state, bundle);
        switch (state) {
            case 2005:
                onPlayProgressUpdate(bundle);
                break;
            case 2006:
                onPlayStatusEnd();
                if (mPreViewActionListener != null) {
                    mPreViewActionListener.onPlayEnd();
                }
                break;

        }
    }

    @Override
    protected void reset() {
        super.reset();
        onPlayStatusNormal();
    }

    /**
     * Keeps the loading spinner from appearing over a visible pause button.
     */
    @Override
    protected void onLoading() {
        if (mPauseView.getVisibility() != VISIBLE) {
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only a successful start resets the overlay to playing with the progress bar at 0 and fires
     * onPlayStart.
     */
    @Override
    public boolean startPlay(RecordEntity entity) {
        boolean b = super.startPlay(entity);
        if (b) {
            onPlayStatusPlaying(false);
            if (mPreViewActionListener != null) {
                mPreViewActionListener.onPlayStart();
            }
        }
        return b;
    }

    /**
     * All view fields are null until this runs, so the other methods depend on it having run
     * first.
     */
    @Override
    protected void initView() {
        super.initView();
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mPlayProgressBar = (ProgressBar) findViewById(R.id.play_progress);
        mPlayEndLayout = findViewById(R.id.video_play_end_view);
        mSeekBarLayout = findViewById(R.id.vod_play_txt);
        mSeekBar = (SeekBar) findViewById(R.id.play_seekbar);
        mPlayingProgress = (TextView) findViewById(R.id.playing_progress);
        mPlayTotalProgress = (TextView) findViewById(R.id.play_total_progress);
        mPauseView = findViewById(R.id.pause_view);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Tapping the video while it plays unpaused shows the pause button and seek bar and starts
        // the hide countdown.
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying() && !isPause()) {
                     onPlayStatusShowPauseBtn();
                }
            }
        });

        mPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlay(true);
            }
        });

        // The replay button hides the end screen and starts the same entity again.
        findViewById(R.id.tvRestartPlay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayEndLayout.setVisibility(INVISIBLE);
                reStartPlay();
            }
        });
    }



    /**
     * Fires for user drags and for programmatic setProgress calls alike; the labels use the cached
     * duration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateTime(progress);
    }

    /**
     * Cancels the hide countdown so the controls stay up while dragging. The listener always gets
     * 0 as the progress here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        clearSeekBarHideTask();
        mInTouchSeek = true;
        if (mPreViewSeekListener != null) {
            mPreViewSeekListener.onStartTrackingTouch(mRecordEntity.getId(), 0);
        }
    }

    /**
     * The drop position goes to the listener only while playing; the touch flag is released and
     * the countdown restarts either way.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (isPlaying()) {
            if (mPreViewSeekListener != null) {
                mPreViewSeekListener.onStopTrackingTouch(mRecordEntity.getId(), progress);
            }
        }
        mInTouchSeek = false;
        startSeekbarHideTask();
    }

    /**
     * Returns true only when an entity is bound, a listener is set and its onPauseChanged with
     * willPause false returns true. The overlay then goes to playing but keeps the progress bar
     * where it was.
     */
    public boolean resume() {
        boolean isSuccess = false;
        if (mRecordEntity == null) {
            LogUtil.d(
                    "NVF wifi not connected or Is not paused or entity is null================");
        } else {
            LogUtil.i(TAG, "resume");
            if (mPreViewActionListener != null && mPreViewActionListener.onPauseChanged(mRecordEntity.getId(), false, mVideoView)) {
                isSuccess = true;
            }
            LogUtil.i(TAG, "resume success");
            if (isSuccess) {
                onPlayStatusPlaying(true);
            }
        }
        return isSuccess;
    }

    /**
     * Refuses when not playing, with no listener, or when already paused. The listener's answer is
     * ignored here, unlike in resume. With userClick true the title, play button and seek bar are
     * shown; with false the pause is only flagged and the controls are hidden.
     */
    public boolean pausePlay(boolean userClick) {
        if (!isPlaying() || mPreViewActionListener == null || isPause()) return false;

        onPlayStatusPaused(userClick);
        mPreViewActionListener.onPauseChanged(mRecordEntity.getId(), true, mVideoView);
        return true;
    }

    /**
     * Resting look applied by reset: title visible, and no pause button, seek bar, end screen or
     * progress bar, with both pause flags cleared.
     */
    private void onPlayStatusNormal() {
        mIsPaused = false;
        mIsPausedByUser = false;
        clearSeekBarHideTask();
        hiddenPauseOrResumeView();
        mTitleView.setVisibility(VISIBLE);
        mPlayEndLayout.setVisibility(INVISIBLE);
        mPlayProgressBar.setVisibility(INVISIBLE);
    }

    private void onPlayStatusPlaying(boolean autoPlayAfterPause) {
        mIsPaused = false;
        mIsPausedByUser = false;
        mTitleView.setVisibility(INVISIBLE);
        mPlayView.setVisibility(INVISIBLE);
        mSeekBarLayout.setVisibility(INVISIBLE);
        mPlayProgressBar.setVisibility(VISIBLE);
        if (!autoPlayAfterPause){ // keep the progress when resuming after a pause
            mPlayProgressBar.setProgress(0);
        }
    }

    /**
     * Swaps the thin progress bar for the full controls and schedules their hiding.
     */
    private void onPlayStatusShowPauseBtn() {
        mPlayProgressBar.setVisibility(INVISIBLE);
        showPauseOrResumeView();
        startSeekbarHideTask();
    }

    private void onPlayStatusPaused(boolean userClick) {
        mIsPaused = true;
        mIsPausedByUser = userClick;
        clearSeekBarHideTask();
        hiddenPauseOrResumeView();
        if (userClick) {
            mPlayProgressBar.setVisibility(INVISIBLE);
            mTitleView.setVisibility(VISIBLE);
            mPlayView.setVisibility(VISIBLE);
            mSeekBarLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Zeroes both bars and, once a duration is known, sets the labels to 0 against the last
     * duration. The entity is marked not playing only if onStopPlayer reports true.
     */
    private void onPlayStatusEnd() {
        mSeekBar.setProgress(0);
        mPlayProgressBar.setProgress(0);
        updateTime(0);
        if (onStopPlayer()) {
            mRecordEntity.setPlaying(false);
        }
        clearSeekBarHideTask();
        hiddenPauseOrResumeView();
        mTitleView.setVisibility(INVISIBLE);
        mPlayProgressBar.setVisibility(INVISIBLE);
        mPlayEndLayout.setVisibility(VISIBLE);
    }

    /**
     * The order is to cancel the countdown, stop if still playing, reset the overlay, and then
     * tell the listener which record was detached.
     */
    public void removePlayView() {
        clearSeekBarHideTask();
        if (isPlaying()){
            stopPlay(mRecordEntity);
        }
        reset();
        if (mPreViewActionListener != null) {
            mPreViewActionListener.onVideoViewDetached(mRecordEntity.getId());
        }
    }

    private void startSeekbarHideTask() {
        if (mHideSeekBarHandler == null) {
            mHideSeekBarHandler = new Handler();
        }
        // Clearing any pending hide first keeps a single countdown queued.
        clearSeekBarHideTask();
        mHideSeekBarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.performClick();
                hiddenPauseOrResumeView();
                mTitleView.setVisibility(INVISIBLE);
                // The thin progress bar comes back only if playback is still running.
                mPlayProgressBar.setVisibility(isPlaying() ? VISIBLE : INVISIBLE);
            }
        }, 5000);
    }

    private void clearSeekBarHideTask() {
        if (mHideSeekBarHandler != null) {
            mHideSeekBarHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The pause view, title and spinner are changed only on the first show; the seek bar layout is
     * shown on every call.
     */
    private void showPauseOrResumeView() {
        if (mPauseView.getVisibility() != VISIBLE) {
            mPlayView.setVisibility(INVISIBLE);
            mLoadingView.setVisibility(GONE);
            mPauseView.setVisibility(VISIBLE);
            mTitleView.setVisibility(VISIBLE);
        }
        mSeekBarLayout.setVisibility(VISIBLE);
    }

    private void hiddenPauseOrResumeView() {
        if (mPauseView.getVisibility() == VISIBLE){
            mPauseView.setVisibility(INVISIBLE);
        }
        mSeekBarLayout.setVisibility(INVISIBLE);
    }

    /**
     * Max is set before progress on both bars because ProgressBar clamps progress to its current
     * max. For example, an old max of 1000 would otherwise clamp a new progress of 5000 to 1000.
     */
    private void onPlayProgressUpdate(Bundle mBundle) {
        if (mInTouchSeek) return;
        int progress = mBundle.getInt("EVT_PLAY_PROGRESS");
        int duration = mBundle.getInt("EVT_PLAY_DURATION");
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(progress);
        mPlayProgressBar.setMax(duration);
        mPlayProgressBar.setProgress(progress);

        updateTime(progress, duration);
        LogUtil.d(TAG, "small onPlayProgressUpdate progress:" + progress
                + " id:" + mRecordEntity.getId());
    }

    /**
     * Does nothing until a progress event has set curDuration.
     */
    private void updateTime(int progress) {
        if (curDuration > 0){
            updateTime(progress, curDuration);
        }
    }

    /**
     * Values are divided by 1000 and truncated before formatting, so 65500 and 185000 format as 65
     * and 185. Each label's width is set to its measured text, and nothing changes if either
     * string is empty.
     */
    private void updateTime(int progress, int duration) {
        curDuration = duration;

        String progressStr = DateTimeUtil.formatDuration(progress / 1000);
        String durationStr = DateTimeUtil.formatDuration(duration / 1000);

        if(!TextUtils.isEmpty(progressStr) && !TextUtils.isEmpty(durationStr)) {
            mPlayingProgress.getLayoutParams().width =
                    (int) NumberFormatUtil.measureTextWidth(mPlayingProgress.getPaint(), progressStr);
            mPlayTotalProgress.getLayoutParams().width =
                     (int) NumberFormatUtil.measureTextWidth(mPlayingProgress.getPaint(), durationStr);
            mPlayingProgress.setText(progressStr);
            mPlayTotalProgress.setText(durationStr);
        }
    }

    /**
     * Receives the card's playback milestones. onPauseChanged carries out the pause or resume, and
     * its return value decides whether resume succeeds.
     */
    public interface OnPreViewActionListener {
        /**
         * 视频开始播放时
         */
        void onPlayStart();

        /**
         * 视频播放结束时
         */
        void onPlayEnd();

        /**
         * 点击播放或暂停的时候触发
         */
        boolean onPauseChanged(int recordId, boolean willPause, EMLiveVideoView2 videoView);

        /**
         * Called from removePlayView after the player is stopped and the overlay reset.
         */
        void onVideoViewDetached(int recordId);
    }

    public void setPreViewActionListener(OnPreViewActionListener preViewActionListener) {
        mPreViewActionListener = preViewActionListener;
    }

    public void setPreViewSeekListener(OnPreViewSeekListener preViewSeekListener) {
        mPreViewSeekListener = preViewSeekListener;
    }

    /**
     * Receives seek drags tagged with the record id. The start callback always reports progress 0,
     * and the stop callback reports the drop position.
     */
    public interface OnPreViewSeekListener {
        void onStartTrackingTouch(int recordId, int progress);
        void onStopTrackingTouch(int recordId, int progress);
    }
}
