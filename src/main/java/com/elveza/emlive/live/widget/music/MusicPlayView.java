/*
 * A panel that drives background music on a `TXLivePusher`. It shows a loading stage with a
 * circular download progress. After that comes a play stage with lyrics, a progress bar and times,
 * plus a control bar with effects, replay and stop. Loading is handled by the `MusicPlayPresenter`
 * created in `init`, which calls back `showLoading`, `onDownloadProgressUpdate`, `onLoadFailed`
 * and `onStartPlay`. Playback position arrives through `BGMProgressCallback` and is posted to
 * `mHandler` before it touches any view. The control bar fades out after `AUTO_HIDE_TIME` without
 * touches or clicks, and a tap restores it. Detaching cancels queued handler work, the download
 * and the music.
 */
package com.elveza.emlive.live.widget.music;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.TimeFormatter;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.CircleProgress;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.rtmp.TXLivePusher;

public class MusicPlayView extends RelativeLayout
    implements View.OnClickListener, IMusicPlayView {

  /**
   * Milliseconds without a touch or click before the control bar fades out; every touch and click
   * restarts the count.
   */
  private static final int AUTO_HIDE_TIME = 5000;
  /**
   * Background alpha on the 0–255 scale when the panel is fully shown; the hide animation scales
   * it down to 0.
   */
  private static final int BG_ALPHA = 135;

  /**
   * Listener for the track now playing; each play installs a new one, and stop or detach sets it
   * to null.
   */
  private TXLivePusher.OnBGMNotify mOnBGMNotify;
  /**
   * These three groups are inflated once. The loading and status groups are added and removed as
   * the state changes, while the control group stays added.
   */
  private ViewGroup mPlayStatusView;
  private ViewGroup mLoadingView;
  private ViewGroup mControlView;

  private SimpleDraweeView mPlayImg;
  private LrcView mLrcView;
  private CircleProgress mLoadingProgress;
  private ProgressBar mPlayProgressView;

  private View mMusicEffectsButton;
  private View mReplayButton;

  private OnMusicListener mMusicListener;

  private TXLivePusher mPlayer;
  private TextView mTotalTime;
  private TextView mCurrentTime;
  private TextView mStatusTextView;

  /**
   * `preparePlay` stores the path and lyrics so replay can restart the same track without the
   * presenter.
   */
  private String mCurrentLrcContent;
  private String mCurrentMusicPath;

  private TextView mLoadingText;

  /**
   * Track duration from `getMusicDuration`, used as the progress maximum and as the final position
   * in `onPlayEnd`.
   */
  private long mCurrentTotalTime;
  /**
   * Set only once Fresco delivers the animated image, so it can still be null; hence the null
   * checks.
   */
  private Animatable mPlayAnimatable;

  /**
   * True after the hide animation ends; the next `ACTION_DOWN` brings the controls back.
   */
  private boolean mIsHiding = false;
  /**
   * Delayed work checks this, so auto-hide and `onStartPlay` do nothing after detach.
   */
  private boolean mIsAttached = false;
  /**
   * The no-arg `Handler` binds to the looper of the thread that constructs the view, so posted UI
   * updates run there.
   */
  private Handler mHandler = new Handler();
  private Runnable mAutoHideRunnable = new Runnable() {
    @Override
    public void run() {
      if (mIsAttached) {
        hide();
      }
    }
  };

  private VisibilityListener mVisibilityListener;
  /**
   * Kept so `hide` can tell whether a fade is already running.
   */
  private ValueAnimator mHideAnimator;
  private IMusicPlayPresenter mPresenter;

  public MusicPlayView(Context context, @NonNull TXLivePusher txLivePusher,
      @NonNull OnMusicListener musicListener,
      @NonNull VisibilityListener visibilityListener) {
    super(context);
    this.mPlayer = txLivePusher;
    this.mMusicListener = musicListener;
    this.mVisibilityListener = visibilityListener;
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
    super.onDetachedFromWindow();
    mVisibilityListener.onDetached();
    mIsAttached = false;
    // Clears every queued runnable, including auto-hide, posted view removals and progress
    // updates, so none run after detach.
    mHandler.removeCallbacksAndMessages(null);
    mPresenter.onDestroy();
    if (mPlayer != null) {
      mPlayer.stopBGM();
    }
    mOnBGMNotify = null;
  }

  @Override
  public void onClick(View v) {
    // Any click restarts the auto-hide countdown before the button is handled.
    resetAutoHide();
    switch (v.getId()) {
      case R.id.music_effects:
        if (mMusicListener != null) {
          mMusicListener.onEffects();
        }
        break;

      case R.id.music_replay:
        showReplayDialog();
        break;

      case R.id.music_stop:
        showStopDialog();
        break;

      default:
        break;
    }
  }

  @Override
  public void showLoading() {
    mMusicEffectsButton.setVisibility(GONE);
    mReplayButton.setVisibility(GONE);
    // Both groups are removed first, so adding the loading group never fails because it already
    // has a parent; `removeView` on a non-child does nothing.
    removeView(mLoadingView);
    removeView(mPlayStatusView);
    // Resets the circle to 0 of its maximum of 100, which `initLoadingView` sets.
    mLoadingProgress.setSubCurProgress(0);
    mLoadingText.setText(R.string.loading_music);
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    addView(mLoadingView, rlp);
  }

  @Override
  public void replay(SongInfo currentSongInfo) {
    replay();
  }

  @Override
  public void onDownloadProgressUpdate(int progress) {
    mLoadingProgress.setSubCurProgress(progress);
  }

  @Override
  public void onLoadFailed(String msg) {
    LogUtil.d("em_music load failed:" + msg);
    // Fills the circle to 100 so the failure text shows against a full ring.
    mLoadingProgress.setSubCurProgress(100);
    mLoadingText.setText(R.string.load_failed);
  }

  @Override
  public void onStartPlay(final String musicPath, final String lrcContent) {
    // Posting moves the work to the view's thread, because the presenter calls this from a worker
    // thread.
    post(new Runnable() {
      @Override
      public void run() {
        if (mIsAttached) {
          resetPlayProgressUI();
          preparePlay(musicPath, lrcContent);
          play(musicPath, lrcContent);
          mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_TIME);
        } else {
          LogUtil.d("em_music view is not attached");
        }
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean isConsumed;
    // The first press on a hidden panel only brings the controls back and is consumed; every other
    // event restarts the timer and gets default handling.
    if (event.getAction() == MotionEvent.ACTION_DOWN && mIsHiding) {
      resetAutoHide();
      resumeHideUI();
      mIsHiding = false;
      isConsumed = true;
    } else {
      resetAutoHide();
      isConsumed = super.onTouchEvent(event);
    }
    return isConsumed;
  }

  public void load(SongInfo songInfo) {
    LogUtil.d("em_music receive:" + JsonUtil.toJson(songInfo));
    mPresenter.load(songInfo);
  }

  private void resumeHideUI() {
    // Puts back the background alpha that the fade took to 0; the control group's alpha was
    // already reset when the fade ended.
    getBackground().setAlpha(BG_ALPHA);
    mControlView.setVisibility(VISIBLE);
  }

  private void resetAutoHide() {
    // Removing before posting keeps at most one auto-hide pending.
    mHandler.removeCallbacks(mAutoHideRunnable);
    mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_TIME);
  }

  private void preparePlay(String musicPath, String lrcContent) {
    mCurrentMusicPath = musicPath;
    mCurrentLrcContent = lrcContent;
    // `remove` posts to `mHandler`, and the status view is shown by a later post; the handler runs
    // them in order, so removal happens before the view is added again.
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
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    // The status group fills the space from the top down to the control bar.
    rlp.addRule(RelativeLayout.ABOVE, mControlView.getId());
    rlp.setMargins(DensityUtil.dp2px(12.0f), DensityUtil.dp2px(12.0f), DensityUtil.dp2px(12.0f), 0);
    addView(mPlayStatusView, rlp);
  }

  private void play(String musicPath, String lrcContent) {
    mLrcView.loadLrc(lrcContent);
    playMusic(musicPath);
  }

  private void setTime(int total) {
    // The bar's maximum is the full duration, so `updatePlayProgress` can pass positions in the
    // same unit.
    mPlayProgressView.setMax(total);
    mTotalTime.setText(TimeFormatter.formatDuration(total));
  }

  private void updatePlayProgress(long time) {
    mLrcView.updateTime(time);
    mPlayProgressView.setProgress((int) time);
    mCurrentTime.setText(TimeFormatter.formatDuration(time));
  }

  private void onPlayEnd() {
    // Sets the display to the full duration, since the last progress report may fall short of the
    // end.
    updatePlayProgress(mCurrentTotalTime);
    mStatusTextView.setText(R.string.play_finished);
    if (mPlayAnimatable != null) {
      mPlayAnimatable.stop();
    }
    mPlayImg.setVisibility(INVISIBLE);
    mPlayer.stopBGM();
  }

  private void playMusic(String musicPath) {
    try {
      if (mPlayer != null) {
        // Asks for audio focus before each play; the result is not checked.
        stopOtherMusic();
        // A new callback per play, bound to this path, so `onBGMStart` asks for this track's
        // duration.
        mOnBGMNotify = new BGMProgressCallback(musicPath);
        mPlayer.setBGMNofify(mOnBGMNotify);
        LogUtil.d("em_music load:" + musicPath + ":" + mPlayer.playBGM(musicPath));
      }
    } catch (Exception e) {
      LogUtil.d("em_music load:" + musicPath + " exception:" + e);
      ToastUtil.show(R.string.play_exception);
    }
  }

  private void showReplayDialog() {
    MaterialDialog.Builder
        builder = new MaterialDialog.Builder(getContext());
    builder.cancelable(true)
        .title(R.string.reset_music_title)
        .content(R.string.reset_music_content)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(
              @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            // Replays only after the user confirms; cancel just closes the dialog.
            replay();
          }
        })
        .positiveText(R.string.sure)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(
              @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .negativeText(R.string.cancel);
    builder.build()
        .show();
  }

  private void replay() {
    if (mPlayer != null) {
      // Stops the current track first; `play` then installs a fresh callback and starts from the
      // beginning.
      mPlayer.stopBGM();
      resetPlayProgressUI();
      play(mCurrentMusicPath, mCurrentLrcContent);
    }
  }

  private void resetPlayProgressUI() {
    // Restarts the indicator that `onPlayEnd` stopped.
    if (mPlayAnimatable != null) {
      mPlayAnimatable.start();
    }
    mPlayImg.setVisibility(VISIBLE);
    mStatusTextView.setText(R.string.playing_music);
    mPlayProgressView.setProgress(0);
    mCurrentTime.setText(R.string.default_time);
    mTotalTime.setText(R.string.default_time);
  }

  private void showStopDialog() {
    MaterialDialog.Builder
        builder = new MaterialDialog.Builder(getContext());
    builder.cancelable(true)
        .title(R.string.stop_music_title)
        .content(R.string.stop_music_content)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(
              @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            stop();
          }
        })
        .positiveText(R.string.sure)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(
              @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .negativeText(R.string.cancel);
    builder.build()
        .show();
  }

  private void stop() {
    // Leaves only the control bar; `clearSong` makes a later pick of the same song load fully
    // instead of counting as a replay.
    remove(mLoadingView);
    remove(mPlayStatusView);
    if (mPlayer != null) {
      mPlayer.stopBGM();
    }
    if (mMusicListener != null) {
      mMusicListener.onMusicStop();
    }
    mPresenter.clearSong();
    mOnBGMNotify = null;
  }

  /**
   * Order matters: children are looked up after inflation and before the control group is added,
   * and the presenter is created last with `this`.
   */
  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    setBg();
    initViewBlocks(inflater);
    initLoadingView();
    initControlBtn();
    initStatusView();
    initControlView();
    mPresenter = new MusicPlayPresenter(this, mPlayer);
  }

  private void initControlView() {
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    rlp.setMargins(0, 0, DensityUtil.dp2px(12.0f), DensityUtil.dp2px(12.0f));
    addView(mControlView, rlp);
  }

  private void initStatusView() {
    mStatusTextView = (TextView) mPlayStatusView.findViewById(R.id.play_status);
    mPlayProgressView = (ProgressBar) mPlayStatusView.findViewById(R.id.music_play_progress_view);
    mPlayImg = (SimpleDraweeView) mPlayStatusView.findViewById(R.id.play_img);
    mCurrentTime = (TextView) mPlayStatusView.findViewById(R.id.music_play_current_time);
    mTotalTime = (TextView) mPlayStatusView.findViewById(R.id.music_play_total_time);
    mLrcView = (LrcView) mPlayStatusView.findViewById(R.id.lyric_view);

    // Loads an animated indicator from a raw resource; the listener keeps its `Animatable` so the
    // play state can start and stop it.
    ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.raw.volume).build();
    BaseControllerListener<ImageInfo> biz = new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id,
                                  ImageInfo imageInfo, Animatable animatable) {
        if (animatable != null) {
          mPlayAnimatable = animatable;
          mPlayAnimatable.start();
        }
      }
    };
    PipelineDraweeControllerBuilder dsb = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
        .a(request.b())
        .setControllerListener(biz);
    dsb.a(false);
    AbstractDraweeController controller = dsb.build();
    mPlayImg.setController(controller);
  }

  private void initControlBtn() {
    mMusicEffectsButton = mControlView.findViewById(R.id.music_effects);
    mMusicEffectsButton.setOnClickListener(this);
    mReplayButton = mControlView.findViewById(R.id.music_replay);
    mReplayButton.setOnClickListener(this);
    mControlView.findViewById(R.id.music_stop)
        .setOnClickListener(this);
  }

  private void initLoadingView() {
    mLoadingProgress = (CircleProgress) mLoadingView.findViewById(R.id.music_play_loading_view);
    mLoadingProgress.setType(1);
    mLoadingProgress.setSubStyle(4);
    mLoadingProgress.setPaintColor(R.color.silver);
    // A maximum of 100 gives the scale that `showLoading` resets to 0 and `onLoadFailed` fills to
    // 100.
    mLoadingProgress.setMaxProgress(100);
    mLoadingProgress.setText("");
    mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text);
  }

  private void initViewBlocks(LayoutInflater inflater) {
    // Inflated with a null root, so no layout params come from the XML root; each `addView` call
    // supplies them.
    mLoadingView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_loading,
        null);
    mControlView =
        (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_control, null);
    mPlayStatusView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_status, null);
  }

  @SuppressWarnings("deprecation")
  private void setBg() {
    setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_music));
    getBackground().setAlpha(BG_ALPHA);
  }

  private void hide() {
    // A fade already running is left alone rather than restarted.
    if (mHideAnimator == null || !mHideAnimator.isRunning()) {
      // Fades from 1 to 0 over 300 ms. Each frame sets the control alpha and the background alpha
      // to round(alpha × 135); for example halfway, 0.5 gives 68.
      mHideAnimator = ValueAnimator.ofFloat(1, 0);
      mHideAnimator.setDuration(300);
      mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float alpha = (float) animation.getAnimatedValue();
          mControlView.setAlpha(alpha);
          getBackground().setAlpha(Math.round(alpha * BG_ALPHA));
        }
      });
      mHideAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // The bar is hidden, then its alpha goes back to 1 so it shows fully opaque when made
          // visible. The background stays at 0 until `resumeHideUI`.
          mControlView.setVisibility(INVISIBLE);
          mControlView.setAlpha(1f);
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

  // Requests audio focus so that other music players pause.
  private boolean stopOtherMusic() {
    // No focus listener is passed; the return value only reports whether focus was granted.
    AudioManager am = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
    int ret = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    return (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
  }

  /**
   * Removal is posted so it runs after work queued earlier on `mHandler`; any exception is logged
   * and not thrown.
   */
  private void remove(final View view) {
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
   * Callbacks for the effects button and for a stop the user has confirmed.
   */
  public interface OnMusicListener {
    void onEffects();

    void onMusicStop();
  }

  /**
   * Receives this view's attach and detach events.
   */
  public interface VisibilityListener {
    void onAttached();

    void onDetached();
  }

  /**
   * Each UI change is posted to `mHandler`, so it runs on the handler's thread whichever thread
   * the pusher calls from.
   */
  private class BGMProgressCallback implements TXLivePusher.OnBGMNotify {
    private String mPath;

    private BGMProgressCallback(String musicPath) {
      mPath = musicPath;
    }

    @Override
    public void onBGMStart() {
      LogUtil.d("em_music onBGMStart");
      // The duration is read when the callback arrives, stored in the field, and applied to the
      // views by the posted runnable.
      mCurrentTotalTime = mPlayer.getMusicDuration(mPath);
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          setTime((int) mCurrentTotalTime);
        }
      });
    }

    @Override
    public void onBGMProgress(final long progress, final long duration) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          updatePlayProgress(progress);
        }
      });
    }

    @Override
    public void onBGMComplete(int result) {
      LogUtil.d("em_music onBGMComplete:" + result);
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          // Finishes the run: the display is set to the full duration, the indicator stops and the
          // music is stopped.
          onPlayEnd();
        }
      });
    }
  }
}
