/*
 * A full-screen overlay for live playback that covers three cases: the initial load, a poor
 * network, and the host having stepped away. The initial load shows an opaque background and an
 * animated logo, and a timer reveals a "too slow" message after 10 seconds. The poor-network case
 * keeps the background transparent, shows only the slow message, and hides itself after 3 seconds.
 * A private Handler delivers the two timeout messages. initHandler clears any pending message each
 * time a mode starts, so only the most recent timer fires. The blurred background image shows only
 * while the stream is still in its waiting status.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.emlive.R;
import com.elveza.live.ui.image.LiveImageRequestListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.SoftReference;

/**
 * 直播加载view
 */
public class LiveLoadingView extends FrameLayout {

    /**
     * Message code that makes MyHandler reveal the "too slow" text.
     */
    private static final int LOADING_TIME_OUT_CODE = 200;

    /**
     * Message code that makes MyHandler hide the whole view.
     */
    private static final int NET_BUSY_TIME_OUT_CODE = 201;

    private static final int TIME_MILLIS_TEN = 10 * 1000;    //加载10秒

    private static final int TIME_MILLIS_THREE = 3 * 1000;   //网络卡时一次显示时长

    //————————————loading加载相关————————————//
    private TextView mLoadingTooSlowView;           //加载超时文案

    private ImageView mLogoWaiting;                 //loading logo

    private View mTipLoadingArea;                   //加载中

    //————————————仅主播停留相关————————————//
    private View mTipTrailerArea;                   //主播停留view

    private TextView mTipTrailer;                   //主播停留文案

    //背景图
    private SimpleDraweeView mBackgroundImage;
    //背景图url
    private String mBlurImageUrl;

    private AnimationDrawable mAnimationDrawable;

    private TextView mTipWaiting;

    private Handler mHandler;

    //判断当前是不是处在等待状态，来选择是否显示模糊背景图，默认为true
    private boolean mIsLiveStatusLoading = true;
    // 判断当前动画是处于播放状态还是停止状态
    private boolean mIsAnim;
    /**
     * The time a poor-network overlay was shown without an auto-hide timer. 0 means no such
     * overlay is pending.
     */
    private long mLastTimeMillis;

    public LiveLoadingView(Context context) {
        super(context);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation, so this view must come from XML with these ids. The
     * constructors do no setup of their own.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected void initView() {
        mBackgroundImage = (SimpleDraweeView) findViewById(R.id.bg_loading_image);
        //————————————loading加载相关————————————//
        mTipLoadingArea = findViewById(R.id.area_tip_loading);
        mLogoWaiting = (ImageView) findViewById(R.id.live_logo_waiting);
        mTipWaiting = (TextView) findViewById(R.id.live_tip_waiting);
        mLoadingTooSlowView = (TextView) findViewById(R.id.text_loading_too_slow);
        //————————————仅主播停留相关————————————//
        mTipTrailerArea = findViewById(R.id.area_tip_trailer);
        mTipTrailer = (TextView) findViewById(R.id.textViewTrailer);

        initLoadingAnim();
    }

    /**
     * 显示加载中view
     */
    public void showLoadingView() {
        // Order matters: changeStatus makes the view visible, initHandler drops timers left from
        // an earlier mode, and only then is the 10-second timeout queued.
        showTipLoading();
        changeStatus(false);
        initHandler();
        startLoadingAnimation();
        mHandler.sendEmptyMessageDelayed(LOADING_TIME_OUT_CODE, TIME_MILLIS_TEN);
    }

    /**
     * 隐藏加载中view
     */
    public void hiddenLoadingView() {
        if (mHandler != null) {
            // Cancels both timeouts, so a stale timer cannot reveal the slow text or hide the view
            // again after this call.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            hiddenLoadingTooSlowView();
        }
        cancelLoadingAnim();
    }

    /**
     * 设置加载超时文案
     */
    public void setLoadingTooSlowView(String message) {
        showTipLoading();
        // An empty message keeps the previous text. This method does not change the text's own
        // visibility.
        if (!StringUtil.isEmpty(message)) {
            mLoadingTooSlowView.setText(message);
        }
    }

    /**
     * 网络状态差，显示加载view
     */
    public void showLoadingViewByNetBusy(boolean flag) {
        showTipLoading();
        changeStatus(true);
        initHandler();
        // When flag is true the overlay hides itself after 3 seconds. When it is false the start
        // time is recorded, and hiding waits for hiddenLoadingViewByNetBusy.
        if (flag) {
            mHandler.sendEmptyMessageDelayed(NET_BUSY_TIME_OUT_CODE, TIME_MILLIS_THREE);
        } else {
            mLastTimeMillis = System.currentTimeMillis();
        }
        updateBackgroundImage();
    }

    /**
     * 网络状态差，隐藏加载view
     */
    public void hiddenLoadingViewByNetBusy() {
        long nowTimeMillis = System.currentTimeMillis();
        // Example: the overlay is shown at t=0 with flag false and a hide request comes at t=1000.
        // The difference of 1000 is below 3000, so a new full 3-second timer hides it at t=4000. A
        // request at t=5000 hides it at once.
        if (mLastTimeMillis > 0 && (nowTimeMillis - mLastTimeMillis) < TIME_MILLIS_THREE) {   // 网络状态刚好
            initHandler();
            mHandler.sendEmptyMessageDelayed(NET_BUSY_TIME_OUT_CODE, TIME_MILLIS_THREE);
        } else {
            hiddenLoadingView();
        }
        // The reset means a later hide call without a matching show hides the view immediately.
        mLastTimeMillis = 0;
    }

    /**
     * 显示主播暂时离开的view
     */
    public void showTrailer(String trailer) {
        // Swaps the loading area for the trailer area only. The view's own visibility and any
        // pending timers are left unchanged.
        mTipLoadingArea.setVisibility(GONE);
        mTipTrailerArea.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(trailer)) {
            mTipTrailer.setText(trailer);
        }
    }

    /**
     * 隐藏主播暂时离开的view
     */
    public void dismissTrailer() {
        if (getVisibility() != GONE) {
            mTipTrailerArea.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    private void showTipLoading() {
        mTipLoadingArea.setVisibility(VISIBLE);
        mTipTrailerArea.setVisibility(GONE);
    }

    /**
     * Builds an image request for the URL with no view involved, so the image can be requested
     * before any LiveLoadingView exists. Empty URLs are skipped.
     */
    public static void prefetchBlurBackground(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Fresco.getImagePipeline().b(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .a(new LiveImageRequestListener(AppContextHolder.getContext())).l(), null);
        }
    }

    /**
     * 设置模糊背景图，url未变时不重复加载
     */
    public void setBlurBackground(String url) {
        // Repeating the same URL does nothing. The background is made visible here whatever the
        // live status, and updateBackgroundImage may hide it again later.
        if (!TextUtils.isEmpty(url) && !url.equals(mBlurImageUrl)) {
            mBlurImageUrl = url;

            mBackgroundImage.setVisibility(VISIBLE);
            mBackgroundImage.setController(((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .b(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .a(new LiveImageRequestListener(AppContextHolder.getContext())).l()))
                    .a(mBackgroundImage.getController())).j());
        }
    }

    /**
     * 根据网络状况改变状态
     *
     * @param isNetBusy 网络是否拥挤
     */
    private void changeStatus(boolean isNetBusy) {
        if (isNetBusy) {
            // Transparent in the poor-network mode, so whatever lies behind this view stays
            // visible under the slow text.
            setBackgroundResource(R.color.transparent);
            mLogoWaiting.setVisibility(GONE);
            mTipWaiting.setVisibility(GONE);
            mLoadingTooSlowView.setVisibility(VISIBLE);
        } else {
            setBackgroundResource(R.color.background_live_loading);
            mLogoWaiting.setVisibility(VISIBLE);
            mTipWaiting.setVisibility(VISIBLE);
            mLoadingTooSlowView.setVisibility(GONE);
        }
        // Both modes end with the whole view visible.
        this.setVisibility(VISIBLE);
    }

    public void setWaitViewStatusLivePlaying() {
        // Nothing in this class sets the flag back to true. Once it is false,
        // updateBackgroundImage hides the blurred image.
        mIsLiveStatusLoading = false;
    }

    private void initHandler() {
        // Created lazily on first use. A later call reuses the handler and drops its queued
        // messages.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initLoadingAnim() {
        // The logo's background drawable must be an AnimationDrawable, or this cast throws during
        // inflation.
        mAnimationDrawable = (AnimationDrawable) mLogoWaiting.getBackground();
    }

    private void startLoadingAnimation() {
        // mIsAnim keeps repeated show and hide calls from restarting or stopping the animation
        // more than once.
        if (!mIsAnim) {
            mIsAnim = true;
            mAnimationDrawable.start();
        }
    }

    private void cancelLoadingAnim() {
        if (mIsAnim) {
            mIsAnim = false;
            mAnimationDrawable.stop();
        }
    }

    private void showLoadingTooSlowView() {
        // Reached from the 10-second loading timeout.
        this.mLoadingTooSlowView.setVisibility(VISIBLE);
        updateBackgroundImage();
    }

    private void updateBackgroundImage() {
        if (mIsLiveStatusLoading) {
            if (mBackgroundImage.getVisibility() != VISIBLE) {
                mBackgroundImage.setVisibility(VISIBLE);
            }
        } else {
            if (mBackgroundImage.getVisibility() != GONE) {
                mBackgroundImage.setVisibility(GONE);
            }
        }
    }

    private void hiddenLoadingTooSlowView() {
        this.mLoadingTooSlowView.setVisibility(GONE);
    }

    private static class MyHandler extends Handler {

        /**
         * A soft reference, so queued delayed messages do not hold the view strongly reachable. If
         * it has been cleared, any remaining messages are discarded.
         */
        private SoftReference<LiveLoadingView> mLiveLoadingViewRef;

        private MyHandler(LiveLoadingView waitView) {
            mLiveLoadingViewRef = new SoftReference<>(waitView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveLoadingView liveWaitView = mLiveLoadingViewRef.get();
            if (liveWaitView == null) {
                removeCallbacksAndMessages(null);
            } else {
                // The loading timeout only reveals the slow text, while the poor-network timeout
                // hides the whole view.
                if (msg.what == LOADING_TIME_OUT_CODE) {
                    liveWaitView.showLoadingTooSlowView();
                } else if (msg.what == NET_BUSY_TIME_OUT_CODE) {
                    liveWaitView.hiddenLoadingView();
                }
            }
        }
    }
}
