/*
 * Base layout for showing gifts in a live room, with two outputs. The first is a common area, an
 * externally supplied RelativeLayout, that holds at most two GiftItemLayout rows in a top slot and
 * a bottom slot. The second is a full-width SimpleDraweeView that plays an animated gift file
 * through Fresco, then stops and hides it after a given delay. Room settings passed in through the
 * setters are copied onto each new row. Detaching from the window cancels pending delayed work,
 * drops the animation listener and raises a stop flag that other code can read.
 */
package com.elveza.modulelive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulebase.widget.gift.GiftDisplayInfo;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.widget.GiftItemLayout;
import com.elveza.modulelive.live.widget.frameanimation.FrameAnimationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public abstract class BaseGiftView extends RelativeLayout {

    private static final String BOTTOM = "bottom";
    private static final String TOP = "top";
    /**
     * addGiftView drops a new row once the common area already holds this many children.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;
    protected SimpleDraweeView specialGiftView;
    protected RelativeLayout giftShowView;
    /**
     * True while the top slot is free. Adding a row to the top sets it false, and only releaseTop
     * sets it back; removing rows by reset or removeGiftItemLayout leaves it unchanged. It is
     * volatile so that a write from one thread is seen by others.
     */
    protected volatile boolean isTopEmpty = true;
    /**
     * Set to true on detach and never cleared in this class. It is read through
     * shouldStopAsyncTask().
     */
    protected boolean shouldStopAsyncTask = false;
    protected FragmentManager fragmentManager;
    protected boolean isManager;
    protected int channelId;
    protected String anchorId;
    protected PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
    protected RoomPresenter reportUserPresenter;
    /**
     * Created once in init and shared by all rows: top rows align to the parent's top and every
     * other row to its bottom.
     */
    private RelativeLayout.LayoutParams mTopGiftItemLp;
    private RelativeLayout.LayoutParams mBottomGiftLp;
    protected PersonSheetDialog.OnManagerClickListener onManagerClickListener;
    protected boolean isAtPersonForbid;
    /**
     * Told true after a played animation's delay elapses, and false when loading fails or the
     * final image is not animatable. It is set to null on detach so that no callback reaches a
     * view that has gone away.
     */
    private FrameAnimationListener mFrameAnimationListener;
    private WeakHandler mHandler;

    /**
     * The handler exists before init runs, so subclass hooks called from init can already post to
     * it.
     */
    public BaseGiftView(Context context) {
        super(context);
        mHandler = new WeakHandler();
        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new WeakHandler();
        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new WeakHandler();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHandler = new WeakHandler();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending delayed stop. An animation still playing at detach therefore never
        // reports its end or hides its view through that runnable.
        mHandler.removeCallbacksAndMessages(null);
        mFrameAnimationListener = null;
        this.shouldStopAsyncTask = true;
    }

    public void setFrameAnimationListener(FrameAnimationListener frameAnimationListener) {
        this.mFrameAnimationListener = frameAnimationListener;
    }

    public void setCommonShowView(RelativeLayout giftShowView) {
        this.giftShowView = giftShowView;
    }

    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setReportUserPresenter(RoomPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atPersonClickListener) {
        this.atPersonClickListener = atPersonClickListener;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener onManagerClickListener) {
        this.onManagerClickListener = onManagerClickListener;
    }

    public void isAtPersonForbid(boolean b) {
        isAtPersonForbid = b;
    }

    /**
     * setSpecialGiftScale replaces the view with a new CENTER_CROP one, so this setting only lasts
     * if it is called after that.
     */
    public void setImageScaleType(boolean isCoverPlay) {
        if (isCoverPlay) {
            specialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            specialGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void enableSendButtonBySpecialGift() {
    }

    public void stopFrameAnimation() {
    }

    /**
     * Swaps the special view for a new one at full width, with a height that follows the gift's
     * aspect ratio. For example, a 1080 screen and a 750×1334 gift give 1080 × 1334 / 750 = 1920
     * after integer division. A loc of "bottom" or "top" pins the view to that edge, and null or
     * any other value centres it. A width of 0 throws ArithmeticException. Any controller,
     * visibility or scale type on the old view is lost with it.
     */
    public void setSpecialGiftScale(int width, int height, String loc) {
        removeView(specialGiftView);
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        int viewHeight = screenWidth * height / width;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
        if (loc != null) {
            if (loc.equals(BOTTOM)) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else if (loc.equals(TOP)) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
        } else {
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        initSpecialView();
        addView(specialGiftView, rlParams);
    }

    /**
     * Has a visible effect only once setSpecialGiftScale has added the special view to this
     * layout.
     */
    public void showGiftFrameAnimationArea() {
        specialGiftView.setVisibility(View.VISIBLE);
    }

    public void hideGiftFrameAnimationArea() {
        specialGiftView.setVisibility(View.GONE);
    }

    public void setImageDrawable(Drawable drawable) {
        specialGiftView.setImageDrawable(drawable);
    }

    /**
     * Empties the common area but leaves isTopEmpty unchanged. Unless releaseTop is also called,
     * the next row goes to the bottom slot.
     */
    void reset() {
        if (null != giftShowView) {
            giftShowView.removeAllViews();
        }
    }

    /**
     * Requires setCommonShowView to have supplied the area first. Unlike reset, these helpers do
     * not check for null.
     */
    int getCommonGiftAreaChildCount() {
        return giftShowView.getChildCount();
    }

    View getCommonGiftAreaChildAt(int index) {
        return giftShowView.getChildAt(index);
    }

    boolean shouldStopAsyncTask() {
        return shouldStopAsyncTask;
    }

    void removeGiftItemLayout(GiftItemLayout child) {
        giftShowView.removeView(child);
    }

    public void releaseTop() {
        isTopEmpty = true;
    }

    protected void initView() {
        //放到子类中初始化
    }

    protected void onViewInitFinished() {
        //实现回调 好让自定义的view中做改动
    }

    protected void setFullPreviewFinish() {
        //用以自定义正常退出或异常退出对预览区的显示
    }

    protected void setFullPreviewLoading() {
        //用以自定义礼物全屏预览时的loading加载效果
    }

    /**
     * The row takes the room settings current at call time, so setters called later do not reach
     * rows already shown. show is still called, and the row still returned, when addGiftView
     * declines to add it because the area is full.
     */
    GiftItemLayout displayInCommonArea(GiftDisplayInfo giftDisplayInfo, int orientation) {
        GiftItemLayout giftItemLayout = new GiftItemLayout(getContext());
        giftItemLayout.setData(giftDisplayInfo);
        giftItemLayout.setFragmentManager(fragmentManager);
        giftItemLayout.setChannelId(channelId);
        giftItemLayout.setAnchorId(anchorId);
        giftItemLayout.setReportUserPresenter(reportUserPresenter);
        giftItemLayout.setAtPersonClickListener(atPersonClickListener);
        giftItemLayout.setManagerClickListener(onManagerClickListener);
        giftItemLayout.isAtPersonForbid(isAtPersonForbid);
        addGiftView(giftItemLayout);
        giftItemLayout.show(giftItemLayout, orientation);
        return giftItemLayout;
    }

    /**
     * Playback starts once Fresco sets the final image. delay is how many milliseconds it runs
     * before it is stopped and the view hidden.
     */
    void playSpecialGiftAnimation(File giftFile, final long delay) {
        LogUtil.d("em_gift playSpecialGiftAnimation:" + giftFile.getAbsolutePath());

        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(giftFile))
                .setControllerListener(createControllerListener(delay, specialGiftView, false))
                .build();
        specialGiftView.setController(controller);
    }

    /**
     * Same as playSpecialGiftAnimation, except that it shows the subclass loading state first and
     * calls setFullPreviewFinish on every outcome.
     */
    void playFullPreview(File giftFile, final long delay) {
        LogUtil.d("preview play");
        setFullPreviewLoading();
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(giftFile))
                .setControllerListener(createControllerListener(delay, specialGiftView, true))
                .build();
        specialGiftView.setController(controller);
    }

    /**
     * Layout params and the special view exist before initView runs, and onViewInitFinished comes
     * last. All of these hooks run inside the base constructor, before a subclass's own field
     * initializers have run.
     */
    private void init() {
        initShowView();
        initSpecialView();
        initView();
        onViewInitFinished();
    }

    /**
     * The new view is not added to the layout here; only setSpecialGiftScale attaches it. Showing
     * or playing before that call therefore has no visible effect.
     */
    private void initSpecialView() {
        specialGiftView = new SimpleDraweeView(getContext());
        specialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        specialGiftView.setId(R.id.live_gift_special_view);
    }

    /**
     * Only prepares layout params. The area itself arrives later through setCommonShowView.
     */
    private void initShowView() {
        initGiftLayoutParams();
    }

    /**
     * With an empty area the first row takes the top slot, the second takes the bottom, and a
     * third is dropped. If the top row is removed without releaseTop, later rows keep getting
     * bottom params.
     */
    private void addGiftView(GiftItemLayout view) {
        if (giftShowView.getChildCount() == MAX_GIFT_SHOW_COUNT) {
            return;
        }
        if (isTopEmpty) {
            view.setTop(true);
            view.setFragmentManager(fragmentManager);
            giftShowView.addView(view, mTopGiftItemLp);
            isTopEmpty = false;
        } else {
            giftShowView.addView(view, mBottomGiftLp);
        }
    }

    private void initGiftLayoutParams() {
        mTopGiftItemLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTopGiftItemLp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBottomGiftLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBottomGiftLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    /**
     * For an animatable final image, this starts it and, delay ms later, stops it, hides the given
     * view and reports true. A non-animatable image or a load failure hides the special area at
     * once and reports false. Preview mode adds setFullPreviewFinish to every outcome.
     */
    private ControllerListener<com.facebook.imagepipeline.image.ImageInfo> createControllerListener(final long delay, final SimpleDraweeView view, final boolean isPreview) {

        return new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, final Animatable animatable) {
                LogUtil.d("em_gift load webp animation onFinalImageSet");
                // Fresco passes null here for a still image, which this listener treats as
                // failure.
                if (animatable != null) {
                    LogUtil.d("em_gift load webp animation succeed");
                    animatable.start();
                    //动画完成
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animatable.stop();
                            view.setVisibility(View.GONE);
                            if (mFrameAnimationListener != null) {
                                mFrameAnimationListener.onFrameAnimationEnd(true);
                            }

                            if (isPreview) {
                                setFullPreviewFinish();
                            }
                        }
                    }, delay);
                } else {
                    LogUtil.d("em_gift load webp animation failed");
                    hideGiftFrameAnimationArea();
                    if (mFrameAnimationListener != null) {
                        mFrameAnimationListener.onFrameAnimationEnd(false);
                    }

                    if (isPreview) {
                        setFullPreviewFinish();
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                LogUtil.d("em_gift load webp animation failed");
                hideGiftFrameAnimationArea();
                if (mFrameAnimationListener != null) {
                    mFrameAnimationListener.onFrameAnimationEnd(false);
                }

                if (isPreview) {
                    setFullPreviewFinish();
                }
            }
        };
    }
}
