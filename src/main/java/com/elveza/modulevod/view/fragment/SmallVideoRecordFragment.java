/*
 * Runs the camera screen that takes a still photo or records video, with a slice mode in which
 * several recorded pieces add up on a progress bar before the result is submitted. The fragment
 * reads its record type, label and photo path from its arguments and builds a
 * VideoRecordPresenter. It sends button, checkbox and effect-panel events to that presenter, and
 * the presenter reports back through the MediaView methods with frames, elapsed time, finished
 * items and errors. The superMode flag decides how capture-button events, elapsed time and
 * finished items are handled; it is set once for types 1 and 2, or by paging in type 0. One shared
 * Handler runs the pre-record countdown and the delayed hiding of the tip, and onDestroyView
 * clears it.
 */
package com.elveza.modulevod.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AnimationEndAdapter;
import com.elveza.live.ui.CaptureButton;
import com.elveza.live.ui.CheckableImageView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.dialog.SpecialEffectDialog;
import com.elveza.live.ui.sliceprogress.SliceProgressBar;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.VersionUtil;
import com.elveza.modulebase.util.permission.PermissionChecker;
import com.elveza.modulebase.util.permission.PermissionListener;
import com.elveza.modulebase.util.permission.PermissionRequester;
import com.elveza.modulebase.widget.pitu.widget.LiveSpecialEffectView;
import com.elveza.modulevod.R;
import com.elveza.modulevod.a.a.VideoRecordPresenter;
import com.elveza.modulevod.view.MediaView;
import com.elveza.modulevod.view.activity.SmallVideoRecordActivity;
import com.elveza.modulevod.widget.NoSwipeViewPager;
import com.elveza.modulevod.widget.RecordScrollTipView;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements the presenter's MediaView callbacks and the click, checked-change and effect-panel
 * listeners, so every control and the effect panel call back into this one instance.
 */
public class SmallVideoRecordFragment extends BaseFragment implements View.OnClickListener,
        CheckableImageView.OnCheckedChangeListener, LiveSpecialEffectView.OnPituChangedListener, MediaView {

    /**
     * Built in onCreate from recordType. Every recording action and the lifecycle calls in
     * onStart, onStop, onDestroyView and onDestroy go through it.
     */
    private VideoRecordPresenter recorder;
    /**
     * Runs the per-second countdown and the 3-second hiding of the minimum-length tip.
     * removeCallbacksAndMessages(null) in onDestroyView drops both.
     */
    private Handler handler = new Handler();
    /**
     * Set to true once a finished item is handed to the preview screen. While it is false,
     * onDestroyView asks the recorder to delete its output.
     */
    private boolean submitted = false;

    private EMLiveVideoView2 videoView;
    private TextView labelText;
    private TextView stockText;
    private View labelLayout;
    private View stockLayout;
    private ImageView coverImage;
    /**
     * Last frame delivered by showMediaBitmap. For photo results the OK button saves it to
     * photoPath; if it is null or recycled, the result is cancelled instead.
     */
    private Bitmap coverBitmap;
    private CheckableImageView switchCameraButton;
    private CheckableImageView switchFlashButton;
    private View reCaptureButton;
    private View switchOkButton;
    private View beautyButton;
    private CaptureButton captureButton;
    private CheckableImageView deleteButton;
    private ImageView closeButton;
    private SliceProgressBar progressBar;
    private SpecialEffectDialog specialEffectDialog;
    private LiveSpecialEffectView specialEffectView;
    // 录制时长不足最短时长的提示
    private View minProgressTip;
    // 分段录制相关
    private ImageView countDownIcon;
    private TextView countDownTimeText;
    private RecordScrollTipView scrollTipView;
    private NoSwipeViewPager viewPager;
    private PagerTabStrip pagerTitleStrip;
    // 仅分段录制有效
    private int countDownSeconds = 0;
    /**
     * Copied from countDownSeconds when permission is granted, then counted down by
     * countDownRunnable.
     */
    private int remainingCountDown = 0;
    /**
     * True from the moment the countdown is posted until recording starts or cancelCountDown
     * clears it. The capture-button handlers check it first.
     */
    private boolean counting = false;

    private TextView tipText;

    private int recordType;
    private String labelName;
    private String photoPath;

    /**
     * Posted once, then reposts itself every second. With countDownSeconds at 3 it shows 3, 2 and
     * 1 over three runs, and on the fourth run, when remainingCountDown is 0, it starts recording.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Only on the first run has nothing been decremented yet, so the text is made visible
            // only once.
            if (remainingCountDown == countDownSeconds) {
                countDownTimeText.setVisibility(View.VISIBLE);
            }

            if (remainingCountDown > 0) {
                showCountDown(String.valueOf(remainingCountDown));
                --remainingCountDown;
                handler.postDelayed(this, 1000);
            } else {
                startRecording();
            }
        }
    };

    /**
     * True for types 1 and 2 from creation, and in type 0 while the second page is selected. It
     * changes what a capture-button release, an elapsed-time update and a finished item do.
     */
    private boolean superMode = false;
    /**
     * Passed to recorder.setBgm when the second page is selected. onDestroyView clears these two
     * fields together with the recorder's background music.
     */
    private String filterPath = null;
    private int filterIndex = 0;

    /**
     * Stores the three values under the keys that onCreate reads back. photoPath may be empty, in
     * which case onCreate creates a record file path.
     */
    public static SmallVideoRecordFragment newInstance(int recordType, String labelName, String photoPath) {
        SmallVideoRecordFragment fragment = new SmallVideoRecordFragment();
        Bundle args = new Bundle();
        args.putInt("type", recordType);
        args.putString("label_name", labelName);
        args.putString("extra_phote_path", photoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments there is no record type or path to work with, so the host activity is
        // finished and no recorder is built.
        if (bundle == null) {
            getActivity().finish();
            return;
        }

        recordType = bundle.getInt("type");
        labelName = bundle.getString("label_name");
        photoPath = bundle.getString("extra_phote_path");
        if (TextUtils.isEmpty(photoPath)) {
            photoPath = StorageUtils.createRecordFilePath();
        }

        // Type 2 starts on the front camera and limits recordings to between 10000 and 60000 ms.
        // Other types keep the builder's defaults, which initProgressBar and the capture button
        // read back through the getters.
        if (recordType == 2) {
            recorder = VideoRecordPresenter.RecordPresenterBuilder.create(this)
                    .setFrontCamera(true)
                    .build();
            recorder.setMaxRecordMs(60000);
            recorder.setMinRecordMs(10000);
        } else {
            recorder = VideoRecordPresenter.RecordPresenterBuilder.create(this).build();
        }

        sessionData.setSessionOrder("page.psp");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_video_record, container, false);

        // 错误提示或者自动滚动提示
        scrollTipView = new RecordScrollTipView(recordType);
        scrollTipView.setRecyclerView(view);

        videoView = (EMLiveVideoView2) view.findViewById(R.id.video_view);
        switchCameraButton = (CheckableImageView) view.findViewById(R.id.switch_camera);
        switchFlashButton = (CheckableImageView) view.findViewById(R.id.switch_flash);
        captureButton = (CaptureButton) view.findViewById(R.id.switch_record);
        coverImage = (ImageView) view.findViewById(R.id.cover);
        // Returning true consumes every touch on the cover, so the preview and controls beneath it
        // get no taps while a captured frame is shown.
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        labelLayout = view.findViewById(R.id.layout_add_lable);
        stockLayout = view.findViewById(R.id.layout_add_stock);
        labelText = (TextView) view.findViewById(R.id.tv_add_lable);
        stockText = (TextView) view.findViewById(R.id.tv_add_stock);
        reCaptureButton = view.findViewById(R.id.re_capture);
        switchOkButton = view.findViewById(R.id.switch_ok);
        beautyButton = view.findViewById(R.id.set_video_beauty);
        deleteButton = (CheckableImageView) view.findViewById(R.id.delete);
        closeButton = (ImageView) view.findViewById(R.id.close);
        minProgressTip = view.findViewById(R.id.tip_min_progress);
        countDownIcon = (ImageView) view.findViewById(R.id.countDown);
        countDownTimeText = (TextView) view.findViewById(R.id.countDownTime);
        viewPager = (NoSwipeViewPager) view.findViewById(R.id.pager);
        tipText = (TextView) view.findViewById(R.id.reocord_tip);
        progressBar = (SliceProgressBar) view.findViewById(R.id.record_progress);

        // 低版本机型隐藏
        boolean _7_0_beyond = VersionUtil.isNougatOrAbove();

        // 根据录制类型初始化UI
        if (recordType == 0 && _7_0_beyond) {
            // 超级录制模式
            pagerTitleStrip = (PagerTabStrip) view.findViewById(R.id.pager_title_strip);
            pagerTitleStrip.setTextColor(Color.WHITE);
            pagerTitleStrip.setBackgroundColor(Color.TRANSPARENT);
            pagerTitleStrip.setDrawFullUnderline(false);
            pagerTitleStrip.setTabIndicatorColor(Color.WHITE);
            // The pager holds no page views: instantiateItem returns null and the count is fixed
            // at two. It only shows two titles and reports which one is selected.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    return null;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                }

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return position == 0 ? getString(R.string.camera_simple) : getString(R.string.camera_super);
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Page 1 turns slice mode on and page 0 turns it off. This animates the
                    // progress bar, the countdown icon and the tip text in or out and changes the
                    // capture button's features.
                    switchRecordMode(position == 1);
                    captureButton.setButtonFeatures(position == 0 ? 259 : 258);

                    // 简易模式不设置背景音乐
                    if (position == 0) {
                        recorder.setBgm(null, 0);
                    } else {
                        recorder.setBgm(filterPath, filterIndex);
                    }
                }
            });
        } else {
            viewPager.setVisibility(View.GONE);
        }

        countDownIcon.setImageResource(R.drawable.btn_photo_time_lapse_off);
        countDownIcon.setOnClickListener(this);
        countDownSeconds = 0;

        // The stored front-camera preference defaults to true for type 2 and false otherwise. When
        // it is false, the switch starts checked and the flash button is enabled; onCheckedChanged
        // passes the inverse of the checked state to switchCamera.
        if (!PrefUtil.getBoolean("small_video_record_camera_front", recordType == 2)) {
            switchCameraButton.setChecked(true);
            switchFlashButton.setEnabled(true);
        }
        switchCameraButton.setOnCheckedChangeListener(this);
        switchFlashButton.setOnCheckedChangeListener(this);

        // Types 1 and 2 enter slice mode at once, without animation. Type 3 hides the tip text.
        // Any other value keeps the layout defaults.
        switch (recordType) {
            case 0:
                captureButton.setButtonFeatures(_7_0_beyond ? 259 : 257);
                break;
            case 1:
            case 2:
                enableSliceMode(true);
                captureButton.setButtonFeatures(258);
                break;
            case 3:
                tipText.setVisibility(View.GONE);
                captureButton.setButtonFeatures(257);
                break;
            default:
                break;

        }

        // The button receives the recorder's own maximum and minimum, so its timing follows the
        // limits chosen in onCreate.
        captureButton.setDuration(recorder.getMaxRecordMs());
        captureButton.setMinDuration(recorder.getMinRecordMs());
        captureButton.setCaptureListener(new CaptureButton.CaptureListener() {
            @Override
            public void onTakePicture() {
                // While a frame is being taken, the mode switch is locked and its titles are
                // hidden. The re-capture click restores both.
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.enableSwipe(false);
                    if (pagerTitleStrip != null) {
                        pagerTitleStrip.setVisibility(View.INVISIBLE);
                    }
                }
                recorder.captureFrame();
            }

            @Override
            public void onRecordStart() {
                if (pagerTitleStrip != null) {
                    pagerTitleStrip.setVisibility(View.INVISIBLE);
                }
                // A press while a countdown is running only cancels that countdown. Otherwise
                // permission is requested and recording begins.
                if (!cancelCountDown()) {
                    requestPermissionAndStart();
                }
            }

            @Override
            public void onRecordEnd(long duration) {
                if (pagerTitleStrip != null) {
                    pagerTitleStrip.setVisibility(View.VISIBLE);
                }
                // In slice mode, releasing the button calls resumeRecord and resets the button so
                // the next press can add another slice. In single mode it finishes with the submit
                // flag set, and the result comes back through showMediaItem.
                if (!cancelCountDown()) {
                    if (superMode) {
                        recorder.resumeRecord();
                        captureButton.reset();
                    } else {
                        recorder.finishRecord(true);
                    }
                    scrollTipView.stopScroll();
                }
            }
        });
        reCaptureButton.setOnClickListener(this);
        switchOkButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        deleteButton.setOnCheckedChangeListener(this);
        closeButton.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        stockLayout.setOnClickListener(this);

        // Reads the limits from the recorder, so it must run after onCreate has built it.
        initProgressBar();

        setupTouchViews(view);
        // The dialog field survives onDestroyView, so a rebuilt view reuses the panel created the
        // first time.
        initSpecialEffectDialog();

        // Cleared on every view creation, so output from a new session is deleted on exit unless
        // that session submits.
        submitted = false;

        return view;
    }

    /**
     * 初始化分段进度条及最短时长提示的位置
     */
    private void initProgressBar() {
        // The bar is scaled between the recorder's minimum and maximum recording lengths.
        progressBar.setRange(recorder.getMinRecordMs(), recorder.getMaxRecordMs());
        progressBar.setProgressColor(AppContext.getAppContext().getResources().getColor(R.color.haitun_blue));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) minProgressTip.getLayoutParams();
        // Multiplying before dividing keeps the integer result from truncating to 0. For type 2 on
        // a 1080-pixel-wide screen, 1080 × 10000 / 60000 = 180, so the tip sits one sixth of the
        // way across, where the minimum length falls on the bar.
        params.leftMargin = ScreenUtils.getScreenWidth() * recorder.getMinRecordMs() / recorder.getMaxRecordMs();
        minProgressTip.setLayoutParams(params);
    }

    private void setupTouchViews(View contentView) {
        StatusBarUtil.adjustViews(getActivity(), new View[]{contentView.findViewById(R.id.top_shadow),
                switchCameraButton, switchFlashButton, beautyButton, countDownIcon, closeButton, progressBar});
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set on every start, after onCreateView has found videoView.
        recorder.setPreviewView(videoView);

        MobclickAgent.onPageStart("page_psp");
    }

    @Override
    public void onStop() {
        // Resets the capture button first. In slice mode it then calls resumeRecord; otherwise
        // finishRecord gets false as the submit flag, unlike the user-driven finish paths, which
        // pass true. pauseRecord follows in both cases.
        captureButton.reset();
        if (superMode) {
            recorder.resumeRecord();
        } else {
            recorder.finishRecord(false);
        }
        recorder.pauseRecord();

        MobclickAgent.onPageEnd("page_psp");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the background-music settings and the capture listener, and drops pending
        // countdown and tip callbacks, before the views are torn down.
        filterPath = null;
        filterIndex = 0;
        recorder.setBgm(null, 0);
        captureButton.setCaptureListener(null);
        handler.removeCallbacksAndMessages(null);
        // Output that was never handed to the preview screen is deleted with the view.
        if (!submitted) {
            recorder.deleteOutput();
        }
        // A full reset: progress goes to 0, the capture and flash buttons are unchecked, the flash
        // is disabled and the effect panel is hidden.
        resetRecordViews(true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the recorder only here, after the views are gone. The effect dialog outlives
        // the views, so it is dismissed here as well.
        recorder.release();

        if (specialEffectDialog != null) {
            specialEffectDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_video_beauty) {
            StatisticsManager.getInstance().putButtonData("psp_my");
            ClickUtil.preventRepeatClick(v, 500);

            // On unsupported devices a toast is shown and the effect panel is not opened.
            if (DeviceUtil.isSdkNotSupported(getContext())) {
                ToastUtil.show(R.string.sdk_not_support);
                return;
            }

            if (specialEffectDialog != null) {
                specialEffectDialog.show();
            }
        } else if (id == R.id.re_capture) {
            // Hides the captured cover, the label and stock rows and the two result buttons,
            // resets the capture button, and unlocks the mode switch that onTakePicture locked.
            labelLayout.setVisibility(View.GONE);
            stockLayout.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            reCaptureButton.setVisibility(View.GONE);
            switchOkButton.setVisibility(View.GONE);
            captureButton.reset();

            if (viewPager.getVisibility() == View.VISIBLE) {
                viewPager.enableSwipe(true);
                if (pagerTitleStrip != null) {
                    pagerTitleStrip.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.switch_ok) {
            ClickUtil.preventRepeatClick(v, 500);

            // In slice mode (types 1 and 2, or type 0 on page 1) the result is accepted only if
            // the last piece's progress reaches the minimum. For type 2, a value of 7500 against
            // 10000 shows the tip for 3 seconds instead of finishing.
            if (recordType == 2
                    || recordType == 1
                    || (recordType == 0 && superMode)) {
                if (getLastPieceProgress() < recorder.getMinRecordMs()) {
                    minProgressTip.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            minProgressTip.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                } else {
                    recorder.finishRecord(true);
                }

                return;
            }

            // For photo results, a missing or recycled frame or an empty path ends the activity
            // with RESULT_CANCELED.
            if (coverBitmap == null || coverBitmap.isRecycled()
                    || TextUtils.isEmpty(photoPath)) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return;
            }

            // Text that still equals the placeholder string resource counts as unset and is
            // returned as null; any other text is returned as it stands.
            String label = !TextUtils.equals(getString(R.string.small_video_add_label),
                    labelText.getText()) ? labelText.getText().toString() : null;
            String stock = !TextUtils.equals(getString(R.string.small_video_add_stock),
                    stockText.getText()) ? stockText.getText().toString() : null;
            // The cover is written to photoPath as JPEG at quality 100 before that path is
            // returned under extra_image.
            BitmapUtil.saveBitmap(coverBitmap, photoPath, Bitmap.CompressFormat.JPEG, 100);

            Intent intent = new Intent();
            intent.putExtra("extra_image", photoPath);
            intent.putExtra("label_name", label);
            intent.putExtra("stock_name", stock);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();


        } else if (id == R.id.close) {
            StatisticsManager.getInstance().putButtonData("psp_gb");
            ClickUtil.preventRepeatClick(v, 500);
            getActivity().onBackPressed();
        } else if (id == R.id.countDown) {
            // While a countdown is running, a tap only disables the icon. Otherwise each tap moves
            // the delay through 0, 3, 10 and back to 0 and flashes the new value; for example, a
            // tap at 10 shows "OFF".
            if (counting) {
                countDownIcon.setEnabled(false);
            } else {
                ClickUtil.preventRepeatClick(v, 800);

                switch (countDownSeconds) {
                    case 0:
                        countDownSeconds = 3;
                        countDownIcon.setImageResource(R.drawable.btn_photo_time_lapse_3);
                        break;
                    case 3:
                        countDownSeconds = 10;
                        countDownIcon.setImageResource(R.drawable.btn_photo_time_lapse_10);
                        break;
                    case 10:
                        countDownSeconds = 0;
                        countDownIcon.setImageResource(R.drawable.btn_photo_time_lapse_off);
                        break;
                }

                showCountDown(countDownSeconds > 0 ? String.valueOf(countDownSeconds) : "OFF");
            }
        } else if (id == R.id.layout_add_lable) {
            // Both searches are started for a result, with request codes 38 and 46. setLabelText
            // and setStockText replace the texts that the OK handler later compares with the
            // placeholders.
            AppNavigator.openSearchLabelFromFragment(this, 38);
        } else if (id == R.id.layout_add_stock) {
            AppNavigator.openSearchForResult(getActivity(), false, 46);
        }
    }

    public void setLabelText(SpannableString spannable) {
        labelText.setText(spannable);
    }

    public void setStockText(SpannableString spannable) {
        stockText.setText(spannable);
    }

    @Override
    public void onCheckedChanged(CheckableImageView v, boolean isChecked) {
        int id = v.getId();
        if (id == R.id.delete) {
            // Deleting takes two steps. Checking only colours the last slice red; unchecking
            // removes that segment from both the recorder and the bar, then refreshes the slice
            // controls.
            if (isChecked) {
                progressBar.setLastSliceColor(AppContext.getAppContext().getResources().getColor(R.color.home_red));
            } else {
                recorder.deleteLastSegment();
                progressBar.removeLastSlice();
                resetRecordViews(false);
            }
        } else if (id == R.id.switch_camera) {
            StatisticsManager.getInstance().putButtonData("psp_fz");
            ClickUtil.preventRepeatClick(v, 500);

            // Unchecking resets the flash button and disables it; only the checked state enables
            // the flash. switchCamera receives the inverse of the checked state.
            if (!isChecked) {
                switchFlashButton.reset();
            }
            switchFlashButton.setEnabled(isChecked);

            recorder.switchCamera(!isChecked);
        } else if (id == R.id.switch_flash) {
            StatisticsManager.getInstance().putButtonData("psp_sgd");
            ClickUtil.preventRepeatClick(v, 500);
            // The torch follows the checked state directly.
            recorder.setTorch(isChecked);

        }
    }

    @Override
    public void showMediaBitmap(Bitmap bitmap) {
        // The bitmap is kept so the OK button can save it. The re-capture and OK buttons appear
        // with it.
        coverBitmap = bitmap;
        coverImage.setImageBitmap(bitmap);
        coverImage.setVisibility(View.VISIBLE);
        reCaptureButton.setVisibility(View.VISIBLE);
        switchOkButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMediaCount(int mediaMs) {
        // Reaching the maximum finishes with submission, so 60000 ms for type 2 ends recording.
        // Below that, slice mode advances the progress bar and single mode advances the capture
        // button's own progress.
        if (mediaMs >= recorder.getMaxRecordMs()) {
            recorder.finishRecord(true);
        } else if (superMode) {
            progressBar.setProgress(mediaMs);
        } else {
            captureButton.setProgress(mediaMs);
        }
    }

    @Override
    public void showMediaItem(final String path, final int mediaMs, final boolean submit) {
        // Posted to the UI thread because it changes views and switches the activity to the
        // preview.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In slice mode, a submitted item opens the preview with labelName. Any other
                // finished item becomes a new blue slice, and the controls are refreshed for the
                // next press.
                if (superMode) {
                    if (submit) {
                        submitted = true;
                        ((SmallVideoRecordActivity) getActivity()).showPreviewFragment(path, labelName);
                    } else {
                        progressBar.addSlice(AppContext.getAppContext().getResources().getColor(R.color.haitun_blue));
                        resetRecordViews(false);
                    }
                } else {
                    // In single mode, an item shorter than the recorder minimum is discarded with
                    // a toast and the mode switch is unlocked again. A long enough item opens the
                    // preview and is marked as submitted.
                    if (mediaMs < recorder.getMinRecordMs()) {
                        ToastUtil.show(R.string.record_tip_too_short);
                        resetRecordViews(false);
                        if (viewPager.getVisibility() == View.VISIBLE) {
                            viewPager.enableSwipe(true);
                        }
                    } else {
                        submitted = true;
                        ((SmallVideoRecordActivity) getActivity()).showPreviewFragment(path, labelName);
                    }
                }
            }
        });
    }

    @Override
    public void showMediaError(String msg) {
        // The toast is skipped for an empty or null message, but the activity is finished in every
        // case.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }

        getActivity().finish();
    }

    // 美颜特效回调
    @Override
    public void onFilterSelected(int src, String path) {
        // The default avatar drawable id means "no filter", and a null bitmap is passed. Any other
        // resource is cast to BitmapDrawable, and its bitmap becomes the colour filter.
        if (src == R.drawable.avatar_default) {
            recorder.setColorFilter((Bitmap) null);
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(AppContext.getAppContext(),
                src)).getBitmap();
        recorder.setColorFilter(bitmap);
    }

    @Override
    public void beautyIndexChanged(int progress) {
        // Slider values are passed to the recorder unchanged.
        recorder.setBeauty(progress);
    }

    @Override
    public void whiteIndexChanged(int progress) {
        recorder.setWhite(progress);
    }

    // 获取最后一段录制的时长，仅适用于分段录制
    public int getLastPieceProgress() {
        // Returns whatever the progress bar reports for its last piece; the OK check and
        // resetRecordViews read this value.
        return progressBar.getLastPieceProgress();
    }

    // #region 美颜特效面板
    private void initSpecialEffectDialog() {
        // Built once per fragment instance, with makeup options off and this fragment as the
        // listener. initSpecialEffectDialog loads the panel's initial values before the panel
        // becomes the dialog content.
        if (null == specialEffectDialog) {
            specialEffectDialog = new SpecialEffectDialog(getActivity(), android.R.style.Theme_NoTitleBar_Fullscreen);

            specialEffectView = new LiveSpecialEffectView(getActivity());
            specialEffectView.setMakeupView(false, false);
            specialEffectView.setOnMakeupChangedListener(SmallVideoRecordFragment.this);
            specialEffectView.initSpecialEffectValue();

            specialEffectDialog.setContentView(specialEffectView);
        }
    }
    // #endregion

    // #region 视频录制
    private void requestPermissionAndStart() {
        // 开始录制时禁止滑动切换模式
        if (viewPager.getVisibility() == View.VISIBLE) {
            // Locks the mode switch, checks the capture button and refreshes the slice controls
            // before any permission result arrives.
            viewPager.enableSwipe(false);
        }

        StatisticsManager.getInstance().putButtonData("psp_ps");
        captureButton.setChecked(true);
        resetRecordViews(false);
        // If permission checking is not supported, the activity finishes with the microphone toast
        // and no recording starts.
        if (!PermissionChecker.isSupported()) {
            getActivity().finish();
            ToastUtil.show(R.string.mic_disable_toast);
            return;
        }
        // Microphone state is sampled before the request, so the grant callback can see whether it
        // was already held.
        final boolean micDenied = !PermissionChecker.hasPermission(AppContext.getAppContext(),
                Manifest.permission.RECORD_AUDIO);
        PermissionRequester.request(this, new PermissionListener() {
            @Override
            public void onGranted() {
                // Slice mode with a delay posts the countdown, which starts recording when it
                // reaches zero; without a delay, slice mode starts at once. Single mode starts
                // only when the microphone permission was already held before the request.
                if (superMode) {
                    if (countDownSeconds > 0) {
                        remainingCountDown = countDownSeconds;
                        handler.post(countDownRunnable);
                        counting = true;
                    } else {
                        startRecording();
                    }
                } else {
                    if (micDenied) {
                        return;
                    }

                    startRecording();
                }
            }

            @Override
            public void onDenied() {
                // A refused permission ends the activity with a toast.
                getActivity().finish();
                ToastUtil.show(com.elveza.modulebase.R.string.permission_fail);
            }
        });
    }

    private void startRecording() {
        // Clears counting so later capture-button events are not taken as a countdown cancel.
        counting = false;
        scrollTipView.startScroll();
        // In slice mode with at least one slice already on the bar, stopRecord is called. The
        // first slice and every single-mode recording go through startRecord with the current mode
        // flag.
        if (superMode && progressBar.getSliceSize() > 0) {
            recorder.stopRecord();
        } else {
            recorder.startRecord(superMode);
        }
    }

    /**
     * With clearAll false, only slice mode changes anything. While the button is busy, OK and
     * delete are hidden and the countdown is disabled. When it is idle, they appear if slices
     * exist; otherwise they hide and the mode switch unlocks.
     */
    private void resetRecordViews(boolean clearAll) {
        if (!clearAll) {
            if (superMode) {
                if (captureButton.isBusy()) {
                    switchOkButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    countDownIcon.setEnabled(false);
                } else {
                    countDownIcon.setEnabled(true);
                    if (progressBar.getSliceSize() > 0) {
                        switchOkButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                        switchOkButton.setVisibility(View.GONE);
                        if (viewPager.getVisibility() == View.VISIBLE) {
                            viewPager.enableSwipe(true);
                        }
                    }
                }
                // Unchecks delete, snaps the bar to the last piece's progress, and turns any
                // red-marked last slice back to blue.
                deleteButton.reset();
                progressBar.setProgress(progressBar.getLastPieceProgress());
                progressBar.setLastSliceColor(AppContext.getAppContext().getResources().getColor(R.color.haitun_blue));
            }
            return;
        }

        progressBar.setProgress(0);
        captureButton.setChecked(false);
        // The listener is detached before unchecking, so this reset sends no setTorch call or
        // click statistic; onCreateView attaches it again when the view is rebuilt.
        switchFlashButton.setOnCheckedChangeListener(null);
        switchFlashButton.setChecked(false);
        switchFlashButton.setEnabled(false);
        captureButton.reset();
        if (specialEffectDialog != null) {
            specialEffectDialog.hide();
        }
    }

    private void enableSliceMode(boolean enable) {
        // Immediate version used at creation for types 1 and 2. It shows the slice controls
        // without animation and hides the tip.
        superMode = enable;
        progressBar.setVisibility(View.VISIBLE);
        countDownIcon.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.INVISIBLE);
    }

    private void switchRecordMode(boolean enable) {
        // Animated version used when a page is selected: the slice controls follow enable, and the
        // tip text does the opposite.
        superMode = enable;
        animateButton(progressBar, enable);
        animateButton(countDownIcon, enable);
        animateButton(tipText, !enable);
    }

    /**
     * Loads the show or hide animation according to show.
     */
    private void animateButton(final View view, final boolean show) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getAppContext(),
                show ? R.anim.anim_record_btn_show
                        : R.anim.anim_record_btn_hide);
        animation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The final visibility is applied only when the animation ends, and the view is
                // enabled again at that point.
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                view.setEnabled(true);
            }
        });
        // Any earlier animation is cleared first. The view stays visible but disabled while
        // animating, so it cannot be tapped during the transition.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.setEnabled(false);
        view.startAnimation(animation);
    }

    /**
     * Each call restarts the pop-up animation with the new text and hides the text when the
     * animation ends. The countdown ticks and the delay taps both use it.
     */
    private void showCountDown(String text) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getAppContext(), R.anim.anim_record_countdown_show);
        animation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                countDownTimeText.setVisibility(View.GONE);
            }
        });
        countDownTimeText.clearAnimation();
        countDownTimeText.setText(text);
        countDownTimeText.setVisibility(View.VISIBLE);
        countDownTimeText.startAnimation(animation);
    }

    /**
     * Returns true only when a countdown was pending. It then removes the runnable, stops the
     * tips, unchecks the capture button and refreshes the controls. The capture handlers treat
     * that press or release as a cancel and go no further.
     */
    private boolean cancelCountDown() {
        boolean countingCleared = false;
        if (counting) {
            handler.removeCallbacks(countDownRunnable);
            counting = false;
            scrollTipView.stopScroll();
            captureButton.setChecked(false);
            resetRecordViews(false);
            countingCleared = true;
        }

        return countingCleared;
    }
    // #endregion
}
