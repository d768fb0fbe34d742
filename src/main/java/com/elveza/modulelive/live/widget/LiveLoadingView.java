/*
 * Shows an overlay on a live stream with one of two layers: a loading layer (animated logo,
 * waiting text, slow-load tip) or a foreshow layer (countdown and subscribe toggle), over an
 * optional blurred background loaded through Fresco. One lazily created MyHandler runs every
 * timer. It posts the 10 s slow-load message, the 3 s net-busy hide and the one-second countdown
 * ticks that end in OnCountDownListener.end. A subscribe click flips the button at once and keeps
 * the request id. The EventBus channel event carrying that id reverts the toggle if the request
 * fails. The view listens on EventBus only while attached and drops all handler work on detach.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.BooleanResponse;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.ForeShowInfoEntity;
import com.elveza.modulelive.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveLoadingView extends FrameLayout {

    /**
     * Delay of the net-busy hide message, and the minimum time a non-delayed net-busy overlay
     * stays up before a hide takes effect.
     */
    private static final int TIME_MILLIS_THREE = 3000;
    /**
     * Delay after showLoadingView before the slow-load text is revealed.
     */
    private static final int TIME_MILLIS_TEN = 10000;
    /**
     * Message codes handled by MyHandler: 200 reveals the slow-load text and 201 hides the whole
     * view.
     */
    private static final int LOADING_TIME_OUT_CODE = 200;
    private static final int NET_BUSY_TIME_OUT_CODE = 201;
    /**
     * Static, so a non-empty size passed to prefetchBlurBackground stays in use for every later
     * call that passes an empty size.
     */
    private static String mAvatorSize = "500";
    private boolean mIsLiveStatusLoading = true;
    /**
     * Time the net-busy overlay was shown without a delay, and 0 otherwise;
     * hiddenLoadingViewByNetBusy reads it and resets it.
     */
    private long mLastTimeMillis;

    private View mTipLoadingArea;   //正在加载层
    private View mTipForeshow;  //直播预告层
    private SimpleDraweeView mBackgroundImage;  //加载界面虚化背景图
    /**
     * Last URL given to setBlurBackground, used to skip reloading the same image.
     */
    private String mBlurImageUrl;
    /**
     * Guards the animation so repeated start or cancel calls run the drawable only once.
     */
    private boolean mIsAnim;
    private AnimationDrawable mAnimationDrawable;
    private ImageView mLogoWaiting;
    private TextView mTipWaiting;
    private TextView mLoadingTooSlowView;   //缓慢加载提示文字

    /**
     * 直播预告
     */
    private SimpleDraweeView mTipForeshowImg;
    private TextView mTipForeshowDay;
    private TextView mTipForeshowHour;
    private TextView mTipForeshowMinute;
    private TextView mTipForeshowSecond;
    private TextView mTipForeshowStartTime;
    private CheckedTextView mBtnForeshowSubscribe;
    private View mForeshowCountdown;
    private View mTipRightNow;
    private Handler mHandler;
    /**
     * Id of the latest subscribe request. It starts at -1, and onChannelEvent compares events
     * against it.
     */
    private int mForeshowSubscribeId = -1;
    private OnCountDownListener mOnCountDownListener;
    /**
     * Live start time as epoch seconds, parsed in showForeshow and read on each countdown tick.
     */
    private long mLiveTimeInSeconds;

    public LiveLoadingView(Context context) {
        super(context);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here, so every public method expects the view to have been inflated
        // from a layout first.
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the handler stops pending timeouts and countdown ticks from touching the view
        // after it leaves the window.
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        mBackgroundImage = (SimpleDraweeView) findViewById(R.id.bg_loading_image);
        mTipLoadingArea = findViewById(R.id.area_tip_loading);

        mLogoWaiting = (ImageView) findViewById(R.id.live_logo_waiting);
        mTipWaiting = (TextView) findViewById(R.id.live_tip_waiting);
        mLoadingTooSlowView = (TextView) findViewById(R.id.text_loading_too_slow);

        mTipForeshow = findViewById(R.id.area_tip_trailer);
        mTipForeshowImg = (SimpleDraweeView) findViewById(R.id.foreshow_img);
        mTipForeshowDay = (TextView) findViewById(R.id.foreshow_day);
        mTipForeshowHour = (TextView) findViewById(R.id.foreshow_hour);
        mTipForeshowMinute = (TextView) findViewById(R.id.foreshow_minute);
        mTipForeshowSecond = (TextView) findViewById(R.id.foreshow_second);
        mTipForeshowStartTime = (TextView) findViewById(R.id.foreshow_start_time);
        mBtnForeshowSubscribe = (CheckedTextView) findViewById(R.id.foreshow_notice);
        mForeshowCountdown = findViewById(R.id.foreshow_countdown);
        mTipRightNow = findViewById(R.id.foreshow_tip_right_now);
        initLoadingAnim();
    }

    /**
     * 开始正在加载动画
     */
    public void showLoadingView() {
        showTipLoading();
        // Normal mode comes before the timer: opaque background, logo and waiting text shown,
        // slow-load text hidden.
        changeStatus(false);
        initHandler();
        startLoadingAnimation();
        // If nothing hides the view within 10 s, MyHandler makes the slow-load text visible.
        mHandler.sendEmptyMessageDelayed(LOADING_TIME_OUT_CODE, TIME_MILLIS_TEN);
    }

    /**
     * 隐藏正在加载动画
     */
    public void hiddenLoadingView() {
        // Removes every pending message and runnable, including a running foreshow countdown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // The slow-load text is only reset when the view was actually visible; otherwise its state
        // is left as is.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            hiddenLoadingTooSlowView();
        }

        cancelLoadingAnim();
    }

    /**
     * 设置缓慢加载提示文字
     */
    public void setLoadingTooSlowView(String tip) {
        showTipLoading();

        // A blank tip keeps the current text. This method changes only the text, not whether the
        // slow-load view is visible.
        if (!PhoneNumberUtil.isBlankTrimmed(tip)) {
            mLoadingTooSlowView.setText(tip);
        }
    }

    /**
     * 网不好的时候显示loadingView
     */
    public void showLoadingViewByNetBusy(boolean withDelay) {
        showTipLoading();
        changeStatus(true);
        initHandler();

        // With a delay, the view hides itself after 3 s and mLastTimeMillis is left untouched.
        // Without one, the view stays until a hide call.
        if (withDelay) {
            // 3s 后自动隐藏
            mHandler.sendEmptyMessageDelayed(NET_BUSY_TIME_OUT_CODE, TIME_MILLIS_THREE);
        } else {
            // 记录显示时间，隐藏时据此判断是否需要延迟隐藏
            mLastTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * 网不好的时候隐藏LoadingView
     */
    public void hiddenLoadingViewByNetBusy() {
        long currentTimeMillis = System.currentTimeMillis();
        // Traced: shown at t, hidden at t+1000. The 1000 ms gap is below 3000, so the hide is
        // posted for a full 3 s later, at t+4000. A gap of 3000 or more, or no recorded time,
        // hides immediately.
        if (mLastTimeMillis > 0 && (currentTimeMillis - mLastTimeMillis) < TIME_MILLIS_THREE) {
            initHandler();
            // 隐藏很快，有可能是出现的时候就要隐藏掉（这时延迟3s隐藏）
            mHandler.sendEmptyMessageDelayed(NET_BUSY_TIME_OUT_CODE, TIME_MILLIS_THREE);
        } else {
            hiddenLoadingView();
        }

        // Resetting means a second hide call goes straight to hiddenLoadingView instead of
        // delaying again.
        mLastTimeMillis = 0;
    }

    public void showForeshow(Channel channel, OnCountDownListener onCountDownListener) {
        // The channel must carry foreshow info; its live time is expected as "yyyy-MM-dd HH:mm:ss"
        // in the device's default time zone.
        final ForeShowInfoEntity foreShowInfo = channel.getForeShowInfo();
        mOnCountDownListener = onCountDownListener;

        mTipLoadingArea.setVisibility(GONE);
        mTipForeshow.setVisibility(VISIBLE);

        mTipForeshowImg.setImageURI(foreShowInfo.getLiveImg());

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            // If parsing fails, the method returns here: the foreshow layer stays visible but has
            // no countdown and no subscribe click handler.
            mLiveTimeInSeconds = dateFormat.parse(foreShowInfo.getLiveTime()).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // canCountDown also fills the day, hour, minute and second fields, so the first values
        // appear before the first one-second tick.
        if (canCountDown()) {
            try {
                Date liveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(foreShowInfo.getLiveTime());
                // The start time is shown as month without padding, two-digit day and 24-hour
                // time, inserted into the tx_foreshow_start string.
                String start = new SimpleDateFormat("M/dd HH:mm").format(liveTime);
                mTipForeshowStartTime.setText(String.format(AppContext.getAppContext().getString(R.string.tx_foreshow_start), start));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mHandler.postDelayed(mForeshowCountDownRunnable, 1000);
        } else {
            // The live time has already passed, so the "right now" tip replaces the countdown and
            // the listener is told at once.
            mTipRightNow.setVisibility(View.VISIBLE);
            mForeshowCountdown.setVisibility(View.GONE);

            if (mOnCountDownListener != null) {
                mOnCountDownListener.end();
            }
        }

        // Syncs the button with the server-side subscription flag before any click can flip it.
        updateForeshowSubscribeState(channel.isAdvanceNotice());
        mBtnForeshowSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.onClick(v);

                // The new state is the opposite of what the button shows now. The UI is updated
                // before the request goes out, and onChannelEvent undoes it if the request fails.
                boolean subscribed = !mBtnForeshowSubscribe.isChecked();
                updateForeshowSubscribeState(subscribed);

                // Only the request id is kept, because the result arrives later as an EventBus
                // event.
                mForeshowSubscribeId = ApiLocator.getChannelApi().noticeAdvanceChannel(
                        foreShowInfo.getChannelId(), subscribed, -1).id;
            }
        });
    }

    /**
     * 更新预约状态
     *
     * @param subscribed 状态值
     */
    private void updateForeshowSubscribeState(boolean subscribed) {
        // The text is changed only when the checked state actually changes. A matching initial
        // state keeps whatever text the layout set.
        if (mBtnForeshowSubscribe.isChecked() != subscribed) {
            mBtnForeshowSubscribe.setChecked(subscribed);
            mBtnForeshowSubscribe.setText(subscribed
                    ? R.string.tx_foreshow_start_notify_cancel : R.string.tx_foreshow_start_notify);
        }
    }

    /**
     * 隐藏预告层
     */
    public void dismissForeshow() {
        if (getVisibility() != GONE) {
            mTipForeshow.setVisibility(GONE);
            setVisibility(GONE);
        }

        // Stops the countdown even when the view was already hidden.
        mHandler.removeCallbacks(mForeshowCountDownRunnable);
    }

    /**
     * 显示正在加载层
     */
    private void showTipLoading() {
        // The two layers are mutually exclusive; showing the loading layer always hides the
        // foreshow layer.
        mTipLoadingArea.setVisibility(VISIBLE);
        mTipForeshow.setVisibility(GONE);
    }

    public void hideBlurBackground() {
        mBackgroundImage.setVisibility(View.GONE);
    }

    /**
     * Warms Fresco's bitmap cache with a blurred, size-adjusted copy of the image, using the same
     * blur (3 iterations, radius 18) as setBlurBackground. An empty URL does nothing.
     */
    public static void prefetchBlurBackground(String s, String avatorSize) {
        if (!TextUtils.isEmpty(s)) {
            if (!TextUtils.isEmpty(avatorSize)) {
                mAvatorSize = avatorSize;
            }
            Fresco.getImagePipeline()
                    .prefetchToBitmapCache(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.getSizedUrl(s, mAvatorSize)))
                            .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 18))
                            .build(), null);
        }
    }

    public void setBlurBackground(String imageUrl) {
        // An empty URL or the URL already shown is ignored, so repeated calls do not restart the
        // image load.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(mBlurImageUrl)) {
            mBlurImageUrl = imageUrl;

            mBackgroundImage.setVisibility(View.VISIBLE);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 18))
                    .build();
            // Passing the old controller lets Fresco reuse it instead of building the drawee state
            // from scratch.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(mBackgroundImage.getController())
                    .build();

            mBackgroundImage.setController(controller);
        }
    }

    @Subscribe
    public void onChannelEvent(ChannelService event) {
        switch (event.type) {
            case 55:
                // Only the reply to this view's latest subscribe request counts. A transport
                // failure or a false result flips the button back to its state before the click.
                if (event.requestId == mForeshowSubscribeId
                        && (!event.success || !((BooleanResponse) event.data).success())) {
                    updateForeshowSubscribeState(!mBtnForeshowSubscribe.isChecked());
                }
                break;
            default:
                break;
        }
    }

    private void changeStatus(boolean isNetBusy) {
        if (isNetBusy) {
            this.setBackgroundResource(R.color.transparent);
            mLogoWaiting.setVisibility(GONE);
            mTipWaiting.setVisibility(GONE);
            mLoadingTooSlowView.setVisibility(VISIBLE);
        } else {
            this.setBackgroundResource(R.color.background_live_loading);
            mLogoWaiting.setVisibility(VISIBLE);
            mTipWaiting.setVisibility(VISIBLE);
            mLoadingTooSlowView.setVisibility(GONE);
        }
        // Both modes make the whole view visible; the caller decides which layer is shown before
        // this.
        this.setVisibility(View.VISIBLE);
    }

    public void setWaitViewStatusLivePlaying() {
        mIsLiveStatusLoading = false;
    }

    private void initHandler() {
        // The handler is created once. Later calls clear its queue so a timer from the previous
        // mode, or a countdown, cannot fire into the new mode.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private Runnable mForeshowCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second while time remains. When time runs out, canCountDown has
            // already removed pending ticks, and the countdown switches to the "right now" tip.
            if (canCountDown()) {
                mHandler.postDelayed(this, 1000);
            } else {
                mTipRightNow.setVisibility(View.VISIBLE);
                mForeshowCountdown.setVisibility(View.GONE);

                if (mOnCountDownListener != null) {
                    mOnCountDownListener.end();
                }
            }
        }
    };

    /**
     * Static with a SoftReference so queued messages do not hold the view strongly. The
     * no-argument Handler constructor binds it to the looper of the thread that first calls
     * initHandler.
     */
    private static class MyHandler extends Handler {

        private SoftReference<LiveLoadingView> mLiveLoadingViewRef;

        private MyHandler(LiveLoadingView liveLoadingView) {
            this.mLiveLoadingViewRef = new SoftReference<>(liveLoadingView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveLoadingView liveLoadingView = mLiveLoadingViewRef.get();
            // Once the view has been collected, any remaining queued work is dropped.
            if (liveLoadingView == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case LOADING_TIME_OUT_CODE: {
                    liveLoadingView.showLoadingTooSlowView();
                    break;
                }
                case NET_BUSY_TIME_OUT_CODE: {
                    liveLoadingView.hiddenLoadingView();
                    break;
                }
            }
        }
    }

    private void initLoadingAnim() {
        // The logo's background in the layout must be an AnimationDrawable, or this cast throws
        // during inflation.
        mAnimationDrawable = (AnimationDrawable) mLogoWaiting.getBackground();
    }

    /**
     * 启动动画
     */
    private void startLoadingAnimation() {
        if (!mIsAnim) {
            mIsAnim = true;
            mAnimationDrawable.start();
        }

    }

    /**
     * 取消动画
     */
    private void cancelLoadingAnim() {
        if (mIsAnim) {
            mIsAnim = false;
            mAnimationDrawable.stop();
        }
    }

    /**
     * 显示缓慢加载文字
     */
    private void showLoadingTooSlowView() {
        mLoadingTooSlowView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏缓慢加载文字
     */
    private void hiddenLoadingTooSlowView() {
        mLoadingTooSlowView.setVisibility(GONE);
    }

    /**
     * 计算并显示剩余时间
     *
     * @return 时间到为 false
     */
    private boolean canCountDown() {
        // Works in whole seconds. A remaining time of 0 still shows all zeros, and the next tick,
        // once negative, ends the countdown.
        long nowTime = System.currentTimeMillis() / 1000;
        long restTime = mLiveTimeInSeconds - nowTime;
        if (restTime < 0) {
            mHandler.removeCallbacks(mForeshowCountDownRunnable);
            return false;
        }
        // Example: restTime 90061 gives 1 day (86400). The remainder 3661 gives 1 hour, then 61 %
        // 3600 / 60 = 1 minute and 61 % 60 = 1 second, shown as 01 01 01 01.
        int restDay = (int) (restTime / (60 * 60 * 24));
        int restHour = (int) ((restTime % (60 * 60 * 24)) / 3600);
        int restMinute = (int) (restTime % 3600 / 60);
        int restSecond = (int) (restTime % 60);
        mTipForeshowDay.setText(String.format("%02d", restDay));
        mTipForeshowHour.setText(String.format("%02d", restHour));
        mTipForeshowMinute.setText(String.format("%02d", restMinute));
        mTipForeshowSecond.setText(String.format("%02d", restSecond));
        return true;
    }

    public interface OnCountDownListener {
        void end();
    }
}
