/*
 * Auto-plays a short video inside a feed header and overlays its own playback controls: a
 * play/pause check box, a seek bar with current and total time labels, a thin progress bar and a
 * full-screen button. The player pushes progress through onPlayProgressUpdate, which moves both
 * bars and the time labels unless the user is dragging the seek bar. A single tap swaps the
 * control overlay with the thin bar. Toggling or seeking posts a 2-second task on one shared
 * WeakHandler that hides the overlay, and each interaction first clears any pending task. A double
 * tap or the full-screen button opens the full player at the current position, which needs
 * setActivity called beforehand; setData loads the cover and then starts playback.
 */
package com.elveza.modulesocial.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.ClickHelper;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulesocial.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class SocialSVodAutoPlayHeaderView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, AutoPlayVideoView.OnPlayProgressUpdateListener {
    private CheckBox mPauseOrPlay;

    private TextView mCurTimeTv;
    private SeekBar mProSeekbar;
    private TextView mTotalTimeTv;
    private View mProgressLayout;
    private ImageView mFullPlayImg;
    /**
     * Holds the one pending hide-overlay task; clearing removes every callback on it, so at most
     * one timer is live.
     */
    private WeakHandler mHideSeekBarHandler = new WeakHandler();
    /**
     * Last duration reported by the player, in milliseconds; it stays 0 until the first progress
     * update, and the single-argument updateTime does nothing while it is 0.
     */
    private int mCurDuration;
    private RecordEntity mRecordEntity;
    private Activity mActivity;
    /**
     * True while the finger is on the seek bar, so player progress updates do not pull the thumb
     * away from the user.
     */
    private boolean mStartSeek = false;
    private ProgressBar mProgressBar;

    private AutoPlayVideoView mAutoPlayVideoView;

    public SocialSVodAutoPlayHeaderView(Context context) {
        super(context);
    }

    public SocialSVodAutoPlayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialSVodAutoPlayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // findView must run before initView, because initView attaches listeners to the views that
        // findView looks up.
        super.onFinishInflate();
        findView();
        initView();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void pausePlay() {
        // Checking the box fires onCheckedChanged, which does the actual pause, so this has an
        // effect only once a record has been set.
        mPauseOrPlay.setChecked(true);
    }

    public void stopPlay() {
        mAutoPlayVideoView.stopPlay(mRecordEntity);
    }

    public void resumePlay() {
        // Unchecking goes through onCheckedChanged, which resumes the player and restarts the hide
        // timer.
        mPauseOrPlay.setChecked(false);
    }

    public void setSize(int width, int height) {
        mAutoPlayVideoView.setSize(width, height);
    }

    private void findView() {
        mAutoPlayVideoView = findViewById(R.id.auto_play_video_view);

        mPauseOrPlay = findViewById(R.id.mediacontroller_pause);
        mCurTimeTv = findViewById(R.id.mediacontroller_text_cur_time);
        mProSeekbar = findViewById(R.id.mediacontroller_progress);
        mTotalTimeTv = findViewById(R.id.mediacontroller_text_total_time);
        mProgressLayout = findViewById(R.id.progress_layout);
        mFullPlayImg = findViewById(R.id.full_screen_img);
        mProgressBar = findViewById(R.id.play_progress);
    }

    private void initView() {
        mAutoPlayVideoView.setPlayProgressUpdateListener(this);
        mPauseOrPlay.setOnCheckedChangeListener(this);
        mProSeekbar.setOnSeekBarChangeListener(this);
        mFullPlayImg.setOnClickListener(this);

        ClickHelper.listenClick(mAutoPlayVideoView, new ClickHelper() {
            @Override
            public void onDoubleClick() {
                // Passes the thin bar's progress, which onPlayProgressUpdate keeps equal to the
                // player position, so the full player opens where this one stands.
                AppNavigator.openSmallVideoPlayForResult(mActivity, mRecordEntity, true, -1,
                        true, mProgressBar.getProgress(), 47);
            }

            @Override
            public void onSingleClick() {
                // Clears any pending hide first, so an older timer cannot hide an overlay that
                // this tap has just shown.
                clearSeekBarHideTask();
                if (mProgressLayout.getVisibility() == View.VISIBLE) {
                    mProgressLayout.setVisibility(View.GONE);
                    mPauseOrPlay.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressLayout.setVisibility(View.VISIBLE);
                    mPauseOrPlay.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    startSeekbarHideTask();
                }
            }
        });
    }

    public void setData(RecordEntity recordEntity, int playSeekType) {
        // Resets the drag flag and both bars before playback starts, so the previous record's
        // position is never shown for the new one; the record is stored first because the click
        // and seek callbacks read it.
        mStartSeek = false;
        mProgressBar.setProgress(0);
        mProSeekbar.setProgress(0);
        mRecordEntity = recordEntity;
        setSVodCover(recordEntity);
        // 3 is the render mode passed to the player
        mAutoPlayVideoView.startPlayWithRenderMode(recordEntity, 3, playSeekType);
        mPauseOrPlay.setVisibility(View.GONE);
    }

    public void reStartPlaySeek(int id, int position) {
        // Seeks only when the id matches the current record, so a position reported for another
        // video is ignored; setData must have run first.
        if (id == mRecordEntity.getId()) {
            mAutoPlayVideoView.seek(position);
        }
    }

    private void setSVodCover(RecordEntity item) {
        // A record without a publish timestamp but with an image URL uses the remote image; any
        // other record uses a local cover path derived from its social video.
        if (TextUtils.isEmpty(item.getPublishTimeStamp()) && !TextUtils.isEmpty(item.getRecordImgUrl())) {
            RecordViewUtils.loadImage(mAutoPlayVideoView.getCoverView(), item.getRecordImgUrl(), R.drawable.img_home_default_002,
                    ScreenUtils.dipToPx(DensityUtil.dpToPx(24f)), "640");
            FrescoImageHelper.showImage(mAutoPlayVideoView.getCoverFullView(), item.getRecordImgUrl());
        } else {
            //小写视频封面
            String videoCoverPath = VideoCoverUtils.toCoverPath(item.getSocialVideo());
            String oldCoverPath = "";
            // The cover view's tag remembers the last local path. It is an empty string when there
            // is no tag, so the first non-empty path always loads.
            Object object = mAutoPlayVideoView.getCoverView().getTag();
            if (object != null) {
                oldCoverPath = (String) object;
            }
            if (!(TextUtils.isEmpty(videoCoverPath) || videoCoverPath.compareTo(oldCoverPath) == 0)) { // 本地封面路径相同，则无需再执行本地封面图片缓存的清理、重绘操作
                mAutoPlayVideoView.getCoverView().setTag(videoCoverPath);

                // Builds a file URI request resized to a square from the same 24-dp-derived size,
                // and reuses the old controller so the drawee swaps its image in place.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForFile(new File(videoCoverPath)))
                        .setResizeOptions(new ResizeOptions(ScreenUtils.dipToPx(DensityUtil.dpToPx(24f)), ScreenUtils.dipToPx(DensityUtil.dpToPx(24f))))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(mAutoPlayVideoView.getCoverView().getController())
                        .setImageRequest(imageRequest)
                        .build();
                mAutoPlayVideoView.getCoverView().setController(controller);

                FrescoImageHelper.showImage(mAutoPlayVideoView.getCoverFullView(), videoCoverPath);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means paused. Restarting the hide task afterwards makes the overlay disappear 2
        // seconds after each toggle.
        ClickUtil.checkClick(buttonView);
        if (mRecordEntity != null) {
            clearSeekBarHideTask();
            if (isChecked) {
                mAutoPlayVideoView.pausePlay();
            } else {
                mAutoPlayVideoView.resumePlay();
            }
            startSeekbarHideTask();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires both for drags and for setProgress calls from player updates, so the labels follow
        // the player and also the finger during a drag.
        updateTime(progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        clearSeekBarHideTask();
        mStartSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        clearSeekBarHideTask();
        mStartSeek = false;
        int progress;
        // A drag to the very start is sent as 1 instead of 0, so the player is never asked to seek
        // to 0; any other value passes through unchanged.
        if (seekBar.getProgress() == 0) {
            progress = 1;
        } else {
            progress = seekBar.getProgress();
        }
        mAutoPlayVideoView.seek(progress);
        startSeekbarHideTask();
    }

    private void updateTime(int progress) {
        // Reuses the last known duration. Before the first player update nothing is drawn, because
        // there is no total to show.
        if (mCurDuration > 0) {
            updateTime(progress, mCurDuration);
        }
    }

    private void updateTime(int progress, int duration) {
        mCurDuration = duration;
        // Progress and duration are in milliseconds and are cut to whole seconds by integer
        // division; for example, 65,500 becomes 65.
        String curTime = DateTimeUtil.formatDuration(progress / 1000);
        String totalTime = DateTimeUtil.formatDuration(duration / 1000);
        if (!TextUtils.isEmpty(curTime) && !TextUtils.isEmpty(totalTime)) {
            // Each label's width is set to the measured width of its new text before the text is
            // assigned.
            float curTxtLen = NumberFormatUtil.getTextWidth(mCurTimeTv.getPaint(), curTime);
            mCurTimeTv.getLayoutParams().width = (int) curTxtLen;
            float totalTxtLen = NumberFormatUtil.getTextWidth(mTotalTimeTv.getPaint(), totalTime);
            mTotalTimeTv.getLayoutParams().width = (int) totalTxtLen;
            mCurTimeTv.setText(curTime);
            mTotalTimeTv.setText(totalTime);
        }
    }

    private void clearSeekBarHideTask() {
        if (mHideSeekBarHandler != null) {
            mHideSeekBarHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startSeekbarHideTask() {
        // Recreates the handler if it is missing, then replaces any pending task, so a burst of
        // interactions hides the overlay 2 seconds after the last one.
        if (mHideSeekBarHandler == null) {
            mHideSeekBarHandler = new WeakHandler();
        }
        clearSeekBarHideTask();

        mHideSeekBarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressLayout.setVisibility(View.GONE);
                mPauseOrPlay.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.full_screen_img) {
            // Opens the same full player as a double tap, starting from the current thin-bar
            // progress.
            AppNavigator.openSmallVideoPlayForResult(mActivity, mRecordEntity, true, -1, true, mProgressBar.getProgress(), 47);
        }
    }

    @Override
    public void onPlayProgressUpdate(Bundle param) {
        // Bundle.getInt returns 0 for a missing key. Both bars get the same millisecond max and
        // progress, so a later seek uses the same units.
        int progress = param.getInt("EVT_PLAY_PROGRESS");
        int duration = param.getInt("EVT_PLAY_DURATION");
        if (!mStartSeek && mProSeekbar != null) {
            mProSeekbar.setMax(duration);
            mProSeekbar.setProgress(progress);
            mProgressBar.setMax(duration);
            mProgressBar.setProgress(progress);
            updateTime(progress, duration);
        }
    }
}
