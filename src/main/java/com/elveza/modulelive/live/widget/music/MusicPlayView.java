/*
 * A RelativeLayout panel that plays background music on an EMPlayer and shows loading, playback
 * and control blocks in turn. load passes a SongInfo to the MusicPlayPresenter built in init, and
 * the overridden view callbacks show download progress, a failure message or the start of
 * playback. onStartPlay swaps the loading block for the status block, loads the lyrics and
 * registers a BGMNotify whose progress events are posted to mHandler to drive the progress bar,
 * the times and the lyrics. Every click or touch restarts a five-second timer that fades the
 * controls and background, and the next down touch restores them. Detaching from the window
 * cancels pending handler work, destroys the presenter and stops the player.
 */
package com.elveza.modulelive.live.widget.music;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.GlobalContext;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlivesdkandroid.BGMNotify;
import com.elveza.emlivesdkandroid.EMPlayer;
import com.elveza.live.ui.progress.CircleProgress;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulelive.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The only constructor needs the player and both listeners, so this view can't be inflated from
 * XML, and the lint warning about the missing standard constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MusicPlayView extends RelativeLayout implements View.OnClickListener, IMusicPlayView {

    private static final String TAG = MusicPlayView.class.getSimpleName();
    /**
     * Delay in milliseconds, as postDelayed expects, after the last click or touch before hide()
     * fades the controls.
     */
    private static final int AUTO_HIDE_TIME = 5000;
    /**
     * Background alpha on the 0 to 255 scale while controls are shown; hide() scales it down, for
     * example an animated value of 0.5 gives round(67.5) = 68.
     */
    private static final int BG_ALPHA = 135;
    private ViewGroup mLoadingView;
    private ViewGroup mControlView;
    private OnMusicListener mMusicListener;
    private EMPlayer mPlayer;
    private CircleProgress mLoadingProgress;
    private BGMNotify mOnBGMNotify;
    private IMusicPlayPresenter mPresenter;
    private ProgressBar mPlayProgressView;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private LrcView mLrcView;
    /**
     * Set only when the fade animation ends; onTouchEvent uses it to consume the next down touch
     * for restoring the controls.
     */
    private boolean mIsHiding = false;
    private View mMusicEffectsButton;
    private View mReplayButton;
    /**
     * Posted runnables check this at run time, so auto-hide and onStartPlay do nothing once the
     * view has left the window.
     */
    private boolean mIsAttached = false;
    private TextView mLoadingText;
    private ImageView mPauseButton;
    private ValueAnimator mHideAnimator;
    /**
     * Bound to the looper of the thread that constructs the view; player callbacks post their UI
     * work here, and detaching clears everything queued on it.
     */
    private Handler mHandler = new Handler();
    private TextView mStatusTextView;
    /**
     * Path and lyrics of the song last started, kept so replay can start it again without the
     * presenter.
     */
    private String mCurrentMusicPath;
    private String mCurrentLrcContent;
    private Animatable mPlayAnimatable;
    private ViewGroup mPlayStatusView;
    private SimpleDraweeView mPlayImg;
    private boolean mIsPaused = false;
    /**
     * Written on whatever thread delivers the first progress event, and read later by the posted
     * setTime and by onPlayEnd.
     */
    private long mCurrentTotalTime;
    private VisibilityListener mVisibilityListener;
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsAttached) {
                hide();
            }
        }
    };

    /**
     * init casts the player to LivePlayer for the presenter, so any other EMPlayer type throws
     * ClassCastException here.
     */
    public MusicPlayView(Context context, @NonNull EMPlayer player, @NonNull OnMusicListener musicListener,
                         @NonNull VisibilityListener listener) {
        super(context);
        mPlayer = player;
        mMusicListener = musicListener;
        mVisibilityListener = listener;
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mVisibilityListener.onAttached();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing every callback and message drops a pending auto-hide, progress updates and view
        // removals that would otherwise touch a detached view.
        super.onDetachedFromWindow();
        mVisibilityListener.onDetached();
        mIsAttached = false;
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        mOnBGMNotify = null;
    }

    @Override
    public void onClick(View view) {
        // Any button press counts as activity and pushes the auto-hide back by the full delay.
        resetAutoHide();
        int id = view.getId();
        if (id == R.id.music_effects) {
            if (mMusicListener != null) {
                mMusicListener.onEffects();
            }
        } else if (id == R.id.music_replay) {
            showReplayDialog();
        } else if (id == R.id.music_stop) {
            showStopDialog();
        } else if (id == R.id.music_pause_resume) {
            if (mIsPaused) {
                resume();
            } else {
                pause();
            }
        }
    }

    @Override
    public void showLoading() {
        mMusicEffectsButton.setVisibility(GONE);
        mReplayButton.setVisibility(GONE);
        mPauseButton.setVisibility(GONE);

        removeView(mLoadingView);
        removeView(mPlayStatusView);

        // The ring runs from 0 to 100, the maximum set in initLoadingView.
        mLoadingProgress.setSubCurProgress(0);
        mLoadingText.setText(R.string.loading_music);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        addView(mLoadingView, params);

    }

    @Override
    public void replay(SongInfo songInfo) {
        replay();
    }

    @Override
    public void onDownloadProgressUpdate(int progress) {
        mLoadingProgress.setSubCurProgress(progress);
    }

    @Override
    public void onLoadFailed(String musicPath) {
        LogUtil.d("em_music load failed:" + musicPath);
        // The ring is filled to its maximum so the failure text shows with a complete circle
        // rather than a partial download.
        mLoadingProgress.setSubCurProgress(100);
        mLoadingText.setText(R.string.load_failed);
    }

    @Override
    public void onStartPlay(final String musicPath, final String lrcContent) {

        // Posted so it runs on the view's thread; the view may detach before the runnable runs,
        // which is why attachment is checked inside.
        post(new Runnable() {
            @Override
            public void run() {
                if (mIsAttached) {

                    // The UI is reset before preparePlay and play, so old times and a resume icon
                    // never show against the new song.
                    resetPlayProgressUI();

                    // 准备、开始播放音乐
                    preparePlay(musicPath, lrcContent);
                    play(musicPath, lrcContent);

                    // 初始化自动隐藏
                    mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_TIME);
                } else {
                    LogUtil.d("em_music view is not attached");
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first down touch after a fade is consumed to restore the controls; any other touch
        // only restarts the timer and is handled normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mIsHiding) {
            resetAutoHide();
            resumeHideUI();
            mIsHiding = false;
            return true;
        } else {
            resetAutoHide();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The song is logged as JSON and then handed to the presenter, which decides whether to
     * download and when to start playback.
     */
    public void load(final SongInfo songInfo) {
        LogUtil.d("em_music receive:" + JsonUtil.toJson(songInfo));
        mPresenter.load(songInfo);
    }

    public void close() {
        stop();
    }

    private void resumeHideUI() {
        // The control view's alpha was already reset to 1 when the fade ended, so restoring its
        // visibility and the background alpha is enough.
        getBackground().setAlpha(BG_ALPHA);
        mControlView.setVisibility(VISIBLE);
    }

    private void resetAutoHide() {
        // Removing first keeps at most one hide pending, so repeated touches extend the delay
        // instead of queueing several hides.
        mHandler.removeCallbacks(mAutoHideRunnable);
        mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_TIME);
    }

    private void preparePlay(String musicPath, String lrcContent) {
        // 缓存音乐路径与歌词，重置按钮使用
        mCurrentMusicPath = musicPath;
        mCurrentLrcContent = lrcContent;

        // 移除歌曲Loading UI与播放中UI
        remove(mLoadingView);
        remove(mPlayStatusView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlayStatusView();
            }
        });
    }

    private void showPlayStatusView() {
        mMusicEffectsButton.setVisibility(VISIBLE);
        mReplayButton.setVisibility(VISIBLE);
        mPauseButton.setVisibility(VISIBLE);

        // The status block fills from the top down to just above the control view, with 12dp
        // margins on the left, top and right.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
        params.addRule(RelativeLayout.ABOVE, mControlView.getId());
        params.setMargins(DensityUtil.dip2px(12f), DensityUtil.dip2px(12f), DensityUtil.dip2px(12f), 0);
        addView(mPlayStatusView, params);
    }

    private void play(String musicPath, String lrcContent) {
        // Lyrics are loaded before the progress callback is registered, so the first progress
        // update already has lines to match.
        mLrcView.loadLrc(lrcContent);
        playMusic(musicPath);
    }

    private void setTime(final int time) {
        // The bar's maximum equals the duration, so progress values map directly; with a duration
        // of 180000, progress 90000 fills half the bar.
        mPlayProgressView.setMax(time);
        mTotalTime.setText(TimeUtil.formatTime(time));
    }

    private void updatePlayProgress(long progress) {
        mLrcView.updateTime(progress);
        mPlayProgressView.setProgress((int) progress);
        mCurrentTime.setText(TimeUtil.formatTime(progress));
    }

    private void onPlayEnd() {
        // Snaps the bar and current time to the full duration, since the last progress event may
        // arrive before the true end.
        updatePlayProgress(mCurrentTotalTime);
        mStatusTextView.setText(R.string.play_finished);
        if (mPlayAnimatable != null) {
            mPlayAnimatable.stop();
        }
        mPlayImg.setVisibility(INVISIBLE);
        mPauseButton.setVisibility(GONE);
        mPlayer.stop();
    }

    private void playMusic(String musicPath) {
        try {
            // Audio focus is requested before a fresh callback bound to this path is registered;
            // the load state is only logged, and any exception logs and shows a play-exception
            // message.
            if (mPlayer != null) {
                stopOtherMusic();
                mOnBGMNotify = new BGMProgressCallback(musicPath);
                mPlayer.setBGMNotify(mOnBGMNotify);
                LogUtil.d("em_music load:" + musicPath + ":" + mPlayer.getLoadState(musicPath));
            }
        } catch (Exception e) {
            LogUtil.d("em_music load:" + musicPath + " exception:" + e);
            DialogUtil.show(R.string.play_exception);
        }
    }

    private void showReplayDialog() {
        // Replay needs confirmation; the positive button replays the cached song, the negative one
        // only closes the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.autoDismiss(true);
        builder.title(R.string.reset_music_title)
                .content(R.string.reset_music_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        replay();
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void replay() {
        // The paused flag is cleared first, so after a replay the pause/resume button pauses
        // again.
        mIsPaused = false;
        if (mPlayer != null) {
            //        播放音乐
            mPlayer.stop();
            resetPlayProgressUI();
            play(mCurrentMusicPath, mCurrentLrcContent);
        }
    }

    private void resetPlayProgressUI() {
        // The animatable stays null until Fresco delivers the animated image, whose listener then
        // starts it.
        if (mPlayAnimatable != null) {
            mPlayAnimatable.start();
        }
        mPlayImg.setVisibility(VISIBLE);
        mPauseButton.setImageResource(R.drawable.btn_music_pause);
        mPauseButton.setVisibility(VISIBLE);
        mStatusTextView.setText(R.string.playing_music);
        // 重置进度条与进度
        mPlayProgressView.setProgress(0);
        mCurrentTime.setText(R.string.default_time);
        mTotalTime.setText(R.string.default_time);
    }

    private void showStopDialog() {
        // Stopping also needs confirmation, because stop clears the presenter's song and tells the
        // listener.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.autoDismiss(true);
        builder.title(R.string.stop_music_title)
                .content(R.string.stop_music_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        stop();
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void pause() {
        // UI暂停
        mIsPaused = true;
        mPauseButton.setImageResource(R.drawable.btn_music_resume);
        // 暂停播放
        mPlayer.pause();
        if (mPlayAnimatable != null) {
            mPlayAnimatable.stop();
        }
        mStatusTextView.setText(R.string.pause);
    }

    private void resume() {
        // UI继续
        mIsPaused = false;
        mPauseButton.setImageResource(R.drawable.btn_music_pause);
        // 继续播放
        mPlayer.resume();
        if (mPlayAnimatable != null) {
            mPlayAnimatable.start();
        }
        mStatusTextView.setText(R.string.playing_music);
    }

    private void stop() {
        // 移除歌曲播放UI
        remove(mLoadingView);
        remove(mPlayStatusView);

        // 停止播放
        if (mPlayer != null) {
            mPlayer.stop();
        }
        if (mMusicListener != null) {
            mMusicListener.onMusicStop();
        }

        // 清除当前歌曲
        mPresenter.clearSong();

        // The callback reference is dropped, but the player keeps whatever notify was last set on
        // it.
        mOnBGMNotify = null;
    }

    /**
     * The blocks must be inflated before the init methods that look up their children, and the
     * presenter is created last, once every view exists.
     */
    private void init() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 设置背景
        setBg();

        // 初始化三个子View块
        initViewBlocks(inflater);

        // 初始化加载View
        initLoadingView();

        // 初始化控制按钮组View
        initControlBtn();

        // 初始化歌曲播放状态View
        initStatusView();

        initControlView();

        mPresenter = new MusicPlayPresenter(this, (com.elveza.emlivesdkandroid.LivePlayer) mPlayer);
    }

    private void initControlView() {
        LayoutParams params;
        // Controls sit at the bottom right with 12dp margins; the status block is laid out above
        // this view's id.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        params.setMargins(0, 0, DensityUtil.dip2px(12f), DensityUtil.dip2px(12f));
        addView(mControlView, params);
    }

    private void initStatusView() {
        mStatusTextView = (TextView) mPlayStatusView.findViewById(R.id.play_status);
        mPlayProgressView = (ProgressBar) mPlayStatusView.findViewById(R.id.music_play_progress_view);
        mPlayImg = (SimpleDraweeView) mPlayStatusView.findViewById(R.id.play_img);
        mCurrentTime = (TextView) mPlayStatusView.findViewById(R.id.music_play_current_time);
        mTotalTime = (TextView) mPlayStatusView.findViewById(R.id.music_play_total_time);
        mLrcView = (LrcView) mPlayStatusView.findViewById(R.id.lyric_view);

        // Animation autoplay is off, so the animation only runs when the listener or
        // resetPlayProgressUI starts it and stops on pause or end.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.raw.volume).build();
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (animatable != null) {
                    mPlayAnimatable = animatable;
                    mPlayAnimatable.start();
                }
            }
        };
        final AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(request.getSourceUri())
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(false);

        DraweeController controller = builder.build();
        mPlayImg.setController(controller);
    }

    private void initControlBtn() {
        mPauseButton = (ImageView) mControlView.findViewById(R.id.music_pause_resume);
        mPauseButton.setOnClickListener(this);
        mMusicEffectsButton = mControlView.findViewById(R.id.music_effects);
        mMusicEffectsButton.setOnClickListener(this);
        mReplayButton = mControlView.findViewById(R.id.music_replay);
        mReplayButton.setOnClickListener(this);
        View stopButton = mControlView.findViewById(R.id.music_stop);
        stopButton.setOnClickListener(this);
    }

    private void initLoadingView() {
        mLoadingProgress = (CircleProgress) mLoadingView.findViewById(R.id.music_play_loading_view);
        mLoadingProgress.setType(1);
        mLoadingProgress.setSubStyle(4);
        mLoadingProgress.setPaintColor(R.color.silver);
        // Maximum 100 matches the progress values given to onDownloadProgressUpdate and the full
        // ring set by onLoadFailed.
        mLoadingProgress.setMaxProgress(100);
        mLoadingProgress.setText("");
        mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text);
    }

    private void initViewBlocks(LayoutInflater inflater) {
        // Inflated with no parent, so each block's layout params come only from the addView calls
        // in this class.
        mLoadingView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_loading, null);
        mControlView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_control, null);
        mPlayStatusView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_status, null);
    }

    private void setBg() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_music));
        getBackground().setAlpha(BG_ALPHA);
    }

    private void hide() {

        // A new animator is built only when none is running, so repeated hide calls during a fade
        // don't stack.
        if (mHideAnimator == null || !mHideAnimator.isRunning()) {
            mHideAnimator = ValueAnimator.ofFloat(1.0f, 0f);
            // Over 300 ms the control alpha falls from 1 to 0 and the background alpha from
            // BG_ALPHA to 0 together.
            mHideAnimator.setDuration(300);
            mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mControlView.setAlpha(value);
                    getBackground().setAlpha(Math.round(value * BG_ALPHA));
                }
            });
            mHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view becomes invisible before its alpha is reset to 1, so it reappears
                    // fully opaque when resumeHideUI makes it visible.
                    mControlView.setVisibility(INVISIBLE);
                    mControlView.setAlpha(1.0f);
                    mIsHiding = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mHideAnimator.start();
        }
    }

    private boolean stopOtherMusic() {
        // Requests lasting focus on the music stream with no focus listener; the caller discards
        // the granted result.
        AudioManager audioManager = (AudioManager) GlobalContext.get().getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void remove(final View view) {
        // Posted so removals follow earlier queued work; exceptions from removeView are only
        // logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeView(view);
                } catch (Exception e) {
                    LogUtil.d("em_music exception:" + e);
                }
            }
        });
    }

    /**
     * Implemented by the owner: onEffects handles the effects button, and onMusicStop follows a
     * confirmed stop.
     */
    interface OnMusicListener {
        void onEffects();

        void onMusicStop();
    }

    /**
     * Called from onAttachedToWindow and onDetachedFromWindow before the attachment flag changes.
     */
    interface VisibilityListener {
        void onAttached();

        void onDetached();
    }

    /**
     * Each playMusic call creates one of these for its path, so the duration lookup uses the song
     * being played.
     */
    private class BGMProgressCallback implements BGMNotify {

        private String mPath;

        private BGMProgressCallback(String path) {
            mPath = path;
        }

        @Override
        public void onBGMPlayProgress(final long progress) {
            // A progress of 0 is taken as the start, when the duration is read and the bar maximum
            // set; any other value updates the bar, times and lyrics.
            if (progress == 0) {
                LogUtil.d("em_music onBGMStart");
                mCurrentTotalTime = mPlayer.getDuration(mPath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The duration is read from the field when the runnable runs, not when it
                        // was posted.
                        MusicPlayView.this.setTime((int) mCurrentTotalTime);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayProgress(progress);
                    }
                });
            }
        }

        @Override
        public void onBGMPlayFinished() {
            // The end is handled on mHandler, after any progress updates already queued there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayEnd();
                }
            });
        }

        @Override
        public void onBGMPlayErrorOccured(Exception e) {
            // Errors are only logged; the UI stays in its playing state.
            LogUtil.e(TAG, e.toString());
        }
    }
}
