/*
 * Plays one video, from a local path or a remote URL, over a cover image with controls that hide
 * themselves. onCreate reads the arguments written by newInstance, onCreateView binds the views
 * and starts playback through setupPlayer, and player events in onPlayEvent hide the cover, enable
 * seeking, feed progress and reset everything when playback ends. The started flag and the pause
 * toggle's checked state (checked means paused) are shared by the lifecycle callbacks, the toggle
 * and the seek bar handlers. One Handler holds the pending 5-second hide of the control layout,
 * and every show or interaction cancels it and reposts it.
 */
package com.elveza.modulevod.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulevod.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class SimpleVideoPlayFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        PlayEventListener {

    private SimpleDraweeView coverView;
    private EMLiveVideoView2 videoView;
    private SeekBar seekBar;
    private TextView progressText;
    private TextView totalProgressText;
    private CompoundButton pauseResumeToggle;
    private View closeButton;
    private View actionLayout;
    private View playButton;

    private Handler handler;

    private EMLivePlayer player;
    private String videoUrl;
    /**
     * Set in onCreate to 5 for local files and 4 otherwise, then passed to startPlay on every
     * start and restart.
     */
    private int playType;
    private boolean isLocalFile;

    /**
     * True while the user drags the seek bar, so progress events don't move the thumb under the
     * finger.
     */
    private boolean seeking = false;
    private String coverImage;
    /**
     * True from startPlay until the end-of-playback event; it gates the lifecycle pause and
     * resume, the toggle's restart branch and the seek handlers.
     */
    private boolean started;

    private int videoWidth;
    private int videoHeight;
    /**
     * Last total duration in ms, stored by updateTimeDisplay; it stays 0 until the first progress
     * event, so refreshProgress shows nothing before then.
     */
    private int duration;

    /**
     * Width and height are only compared with each other, to choose the cover scale type and the
     * player render mode for landscape versus portrait.
     */
    public static SimpleVideoPlayFragment newInstance(String videoUrl, String cover, int width, int height) {
        SimpleVideoPlayFragment fragment = new SimpleVideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_video", videoUrl);
        bundle.putString("extra_image", cover);
        bundle.putInt("extra_width", width);
        bundle.putInt("extra_height", height);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, and videoUrl must be non-null because
        // startsWith is called on it below.
        videoUrl = getArguments().getString("extra_video");
        coverImage = getArguments().getString("extra_image");
        videoWidth = getArguments().getInt("extra_width");
        videoHeight = getArguments().getInt("extra_height");
        isLocalFile = !videoUrl.startsWith("http");
        playType = isLocalFile ? 5 : 4;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_simple_video_preview, container, false);
        videoView = (EMLiveVideoView2) contentView.findViewById(R.id.video_view);
        coverView = (SimpleDraweeView) contentView.findViewById(R.id.video_cover);
        // For landscape video, such as 1280x720, the cover is fit-centred; otherwise the layout's
        // scale type is kept.
        if (videoWidth > videoHeight) {
            coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        if(isLocalFile) {
            // For a local video the cover path given in the arguments is used, or one is derived
            // from the video path when it is empty; a remote video with no cover sets no image.
            coverView.setImageURI(UriUtil.getUriForFile(new File(TextUtils.isEmpty(coverImage) ? VideoCoverUtils.toCoverPath(videoUrl) : coverImage)));
       } else if(!TextUtils.isEmpty(coverImage)) {
            coverView.setImageURI(coverImage);
        }
        seekBar = (SeekBar) contentView.findViewById(R.id.play_seekbar);
        progressText = (TextView) contentView.findViewById(R.id.playing_progress);
        totalProgressText = (TextView) contentView.findViewById(R.id.play_total_progress);
        pauseResumeToggle = (CompoundButton) contentView.findViewById(R.id.pauseOrResume);
        closeButton = contentView.findViewById(R.id.close);
        actionLayout = contentView.findViewById(R.id.action_layout);
        playButton = contentView.findViewById(R.id.play);

        StatusBarUtil.fitStatusBar(getActivity(), new View[]{contentView.findViewById(R.id.action_layout_top)});

        videoView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Stays disabled until event 2004 enables it, and is disabled again when playback
        // finishes.
        seekBar.setEnabled(false);

        seekBar.setOnSeekBarChangeListener(this);
        pauseResumeToggle.setOnCheckedChangeListener(this);

        // Playback starts as soon as the view is built, so started is already true when onResume
        // first runs.
        setupPlayer();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if playback had started and the user had not paused it with the toggle, so
        // a user pause is kept across background and foreground.
        if (started && !pauseResumeToggle.isChecked()) {
            player.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (started && !pauseResumeToggle.isChecked()) {
            player.pauseOnBackground();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the listener and view before release stops player callbacks into this
        // fragment's views, and then any pending hide is dropped.
        player.stopPlay(true);
        player.setPlayListener((PlayEventListener) null);
        player.setPlayerView((EMLiveVideoView2) null);
        player.release();
        cancelControlsHide();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        ClickUtil.preventDoubleClick(v, 500);
        int id = v.getId();
        if (id == R.id.video_view || id == R.id.video_cover || id == R.id.action_layout) {
            // A tap on the video, the cover or the control layout shows or hides the controls.
            toggleControls();
        } else if (id == R.id.play) {
            playButton.setVisibility(View.GONE);
            // After playback ends, the toggle was left checked (paused); it is cleared here with
            // this listener passed to ClickUtil before the restart.
            ClickUtil.setCheckedWithoutNotify(pauseResumeToggle, false, this);
            setupPlayer();
        } else if (id == R.id.close) {
            getActivity().finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClickUtil.preventDoubleClick(buttonView, 500);
        int id = buttonView.getId();
        if (id == R.id.pauseOrResume) {
            // Unchecking after playback ended (started false) restarts from the beginning, the
            // same as the play button; each change pushes the auto-hide back.
            if (isChecked) {
                player.pause();
            } else if (started) {
                player.resume();
            } else {
                playButton.setVisibility(View.GONE);
                setupPlayer();
            }
            scheduleControlsHide();
        }
    }

    @Override
    public void onPlayEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -2301:
                // playback failed
                ToastUtil.showErrorToast();
                getActivity().finish();
                break;
            case 2003:
                coverView.setVisibility(View.GONE);
                break;
            case 2004:
                // The seek range becomes usable from this event on.
                seekBar.setEnabled(true);
                break;
            case 2005:
                updateProgressFromEvent(bundle);
                break;
            case 2006:
                // playback finished: reset the controls
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                coverView.setVisibility(View.VISIBLE);
                cancelControlsHide();
                actionLayout.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                started = false;
                seekBar.setProgress(0);
                // Shows 0 against the last known duration, because duration is kept from the
                // finished run.
                refreshProgress(0);
                // Only stops the stream; the player instance is kept and setupPlayer reuses it on
                // restart.
                player.stopPlay(true);
                // Left in the paused state, so unchecking the toggle or pressing play goes through
                // setupPlayer.
                ClickUtil.setCheckedWithoutNotify(pauseResumeToggle, true, this);
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        //do nothing
    }

    private void setupPlayer() {
        // The player is built once and reused; later calls only start the same URL again. Render
        // mode 2 is used for landscape and 1 otherwise.
        if (player == null) {
            player = new EMLivePlayer(AppContext.getAppContext());
            player.setPlayerView(videoView);
            player.enableHardwareDecode(false);
            player.setRenderMode(videoWidth > videoHeight ? 2 : 1);
            player.setConfig(new StreamConfig());
            player.setPlayListener(this);
        }
        player.startPlay(videoUrl, playType);
        // Set right after startPlay, without waiting for any player event.
        started = true;
    }

    private void updateProgressFromEvent(Bundle bundle) {
        if (!seeking) {
            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
            // This local value hides the field of the same name; updateTimeDisplay copies it into
            // the field. The max is only reset when it changes.
            int duration = bundle.getInt("EVT_PLAY_DURATION");
            if (duration != seekBar.getMax()) {
                seekBar.setMax(duration);
            }
            seekBar.setProgress(progress);
            updateTimeDisplay(progress, duration);
        }
    }

    private void toggleControls() {
        cancelControlsHide();
        // The pending hide is cancelled first, so hiding by tap leaves no runnable behind and
        // showing gets a fresh 5 seconds.
        if (actionLayout.getVisibility() == View.VISIBLE) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            scheduleControlsHide();
        }

    }

    private void refreshProgress(int progress) {
        if (duration > 0) {
            updateTimeDisplay(progress, duration);
        }
    }

    private void updateTimeDisplay(int progress, int totalTime) {
        // Values are in ms and integer division drops the remainder, so progress 65999 and total
        // 180000 format as 65 s and 180 s.
        this.duration = totalTime;
        String playingTimeText = DateTimeUtil.formatDuration((progress / 1000));
        String totalTimeText = DateTimeUtil.formatDuration((totalTime / 1000));
        // When the formatter returns an empty string, neither the label texts nor their widths
        // change.
        if (TextUtils.isEmpty(playingTimeText) || TextUtils.isEmpty(totalTimeText)) {
            return;
        }
        // Each label's width is set to its measured text width before the text, so the next layout
        // pass uses the new size.
        progressText.getLayoutParams().width = (int) NumberFormatUtil.measureTextWidth(progressText.getPaint(), playingTimeText);
        totalProgressText.getLayoutParams().width = (int) NumberFormatUtil.measureTextWidth(progressText.getPaint(), totalTimeText);
        progressText.setText(playingTimeText);
        totalProgressText.setText(totalTimeText);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for user drags and for setProgress calls, so the time labels follow the thumb
        // while event updates are paused.
        if (started) {
            refreshProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (started) {
            // The controls stay visible for the whole drag; onStopTrackingTouch schedules the hide
            // again.
            cancelControlsHide();
            seeking = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (started) {
            int progress = seekBar.getProgress();
            // Seeks to the thumb position, which uses the same units as the progress values from
            // event 2005.
            player.seek(progress);
            seeking = false;
            scheduleControlsHide();
        }
    }

    private void scheduleControlsHide() {
        // Only one hide is ever pending; removeCallbacksAndMessages(null) clears everything on
        // this handler, which is used for nothing else.
        cancelControlsHide();
        if (handler == null) {
            // The handler is created lazily on the calling thread, which here is the UI thread of
            // the view callbacks.
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionLayout.setVisibility(View.GONE);
            }
        }, 5000);
    }

    private void cancelControlsHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
