/*
 * Shows received gifts in two places: a common area, which is a RelativeLayout supplied through
 * setCommonShowView and holds at most two GiftItemLayout rows (top and bottom), and a special
 * image view created here that plays frame animations. The setters store channel, anchor, manager,
 * presenter and listener values, and displayInCommonArea copies them onto each new row. isTopEmpty
 * records whether the top slot is free, and releaseTop frees it again. setCommonShowView must be
 * called before any common-area method, because those methods dereference giftShowView directly.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.FrameAnimationDrawable;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.widget.GiftItemLayout;
import com.elveza.emlive.live.widget.frameanimation.FrameAnimationListener;
import com.elveza.emlive.user.presenter.ReportUserPresenter;

public abstract class BaseGiftView extends RelativeLayout {

    private static final String TAG = LiveGiftView.class.getSimpleName();
    private static final String BOTTOM = "bottom";
    private static final String TOP = "top";
    /**
     * The common area holds at most this many rows; addGiftView adds nothing once it is reached.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;
    protected RelativeLayout giftShowView;
    protected ImageView specialGiftView;
    protected FragmentManager fragmentManager;
    protected int channelId;
    protected String anchorId;
    protected boolean isManager;
    protected ReportUserPresenter reportUserPresenter;
    protected PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
    protected PersonSheetDialog.OnManagerClickListener onManagerClickListener;
    protected boolean isAtPersonForbid;
    /**
     * Volatile so that a write made on one thread is seen by readers on another; addGiftView sets
     * it to false and releaseTop sets it to true.
     */
    protected volatile boolean isTopEmpty = true;
    /**
     * Set to true on detach and exposed through shouldStopAsyncTask(); nothing in this class sets
     * it back to false.
     */
    protected boolean shouldStopAsyncTask = false;

    private RelativeLayout.LayoutParams mTopGiftItemLp; //普通礼物展示顶部view layoutparams
    private RelativeLayout.LayoutParams mBottomGiftLp; //普通礼物展示底部view layoutparams
    private FrameAnimationListener mFrameAnimationListener;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener means an animation that finishes after detach no longer calls back
        // out.
        mFrameAnimationListener = null;
        shouldStopAsyncTask = true;
    }

    /**
     * Both empty hooks are called at the end of init, initView first and then onViewInitFinished,
     * from inside the constructor.
     */
    protected void initView() {

    }

    protected void onViewInitFinished() {

    }

    public BaseGiftView(Context context) {
        super(context);
        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BaseGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void enableSendButtonBySpecialGift() {

    }

    public void setFrameAnimationListener(FrameAnimationListener listener) {
        mFrameAnimationListener = listener;
    }

    public void setCommonShowView(RelativeLayout showView) {
        giftShowView = showView;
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

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atPersonClickListener) {
        this.atPersonClickListener = atPersonClickListener;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener onManagerClickListener) {
        this.onManagerClickListener = onManagerClickListener;
    }

    public void isAtPersonForbid(boolean isAtPersonForbid) {
        this.isAtPersonForbid = isAtPersonForbid;
    }

    /**
     * CENTER_CROP fills the area and crops the overflow; FIT_CENTER shows the whole frame,
     * letterboxed.
     */
    public void setImageScaleType(boolean isScalable) {//设置礼物展示区域控件的scaletype
        if (isScalable) {
            specialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            specialGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * 设置播放礼物动画的区域：宽度铺满屏幕，高度按宽高比计算，并按 gravity 对齐
     * @param width
     * @param height
     * @param gravity
     */
    public void setSpecialGiftScale(int width, int height, String gravity) {
        // The view is removed first so the same instance can be added again with new params;
        // addView throws if the child still has a parent.
        removeView(specialGiftView);
        int widthPhone = DensityUtil.getScreenWidth(getContext());
        // The height keeps the gift's aspect ratio at full screen width; for example, a screen
        // 1080 wide and a 750×1334 gift give 1080*1334/750 = 1920 after integer division. A width
        // of 0 throws ArithmeticException.
        int heightPhone = widthPhone * height / width;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPhone);
        // A null or unrecognised gravity centres the area.
        if (gravity != null) {
            if (gravity.equals(BOTTOM)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else if (gravity.equals(TOP)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
        } else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        addView(specialGiftView, lp);
    }

    public void showGiftFrameAnimationArea() {
        specialGiftView.setVisibility(View.VISIBLE);
    }

    public void hideGiftFrameAnimationArea() {
        specialGiftView.setVisibility(View.GONE);
    }

    public void setImageDrawable(Drawable gifDrawable) {
        specialGiftView.setImageDrawable(gifDrawable);
    }

    public void stopFrameAnimation() {

    }

    void reset() {

    }

    /**
     * Layout params and the special view must exist before the subclass hooks run. The special
     * view is not added to the layout here; only setSpecialGiftScale adds it.
     */
    private void init() {
        initShowView();
        initSpecialView();
        initView();
        onViewInitFinished();
    }

    int getCommonGiftAreaChildCount() {
        return giftShowView.getChildCount();
    }

    View getCommonGiftAreaChildAt(int childIndex) {
        return giftShowView.getChildAt(childIndex);
    }

    boolean shouldStopAsyncTask() {
        return shouldStopAsyncTask;
    }

    void removeGiftItemLayout(GiftItemLayout giftItemLayout) {
        giftShowView.removeView(giftItemLayout);
    }

    void releaseTop() {
        isTopEmpty = true;
    }

    /**
     * Every stored setting is copied onto the new row. show is called and the row returned even
     * when addGiftView did not add it because the area already held two rows.
     */
    GiftItemLayout displayInCommonArea(GiftDisplayInfo giftDisplayInfo, int diffPosition) {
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
        giftItemLayout.show(giftItemLayout, diffPosition);
        return giftItemLayout;
    }

    /**
     * When the animation finishes, the callback hides the area, stops the drawable and clears it
     * from the view before recycling, so the view no longer holds the recycled frames, and then
     * notifies the listener if one is still set.
     */
    void playSpecialGiftAnimation(final FrameAnimationDrawable gifFs) {
        try {
            LogUtil.d(TAG, "em_gift start playSpecialGiftAnimation start");
            specialGiftView.setImageDrawable(gifFs);
            gifFs.setAnimationEndCallback(new FrameAnimationDrawable.AnimationEndCallback() {
                @Override
                public void onFinished() {
                    LogUtil.d(TAG, "em_gift playSpecialGiftAnimation onFinished start");
                    hideGiftFrameAnimationArea();
                    gifFs.stop();
                    specialGiftView.setImageDrawable(null);
                    gifFs.recycle();
                    if (mFrameAnimationListener != null) {
                        mFrameAnimationListener.onFrameAnimationEnd();
                    }
                }
            });
            gifFs.start();
        } catch (OutOfMemoryError e) {
            LogUtil.w(TAG, "em_im play frame animation OOM");
            hideGiftFrameAnimationArea();
            specialGiftView.setImageDrawable(null);
            if (gifFs != null) {
                gifFs.stop();
                gifFs.recycle();
            }
        }
    }

    private void initSpecialView() {
        specialGiftView = new DynamicImageView(getContext());
        specialGiftView.setId(R.id.live_gift_special_view);
    }

    private void initShowView() {
        initGiftLayoutParams();
    }

    /**
     * Rows fill the top slot first, then the bottom. For example, an empty area puts the row at
     * the top; one child with the top taken puts it at the bottom; two children mean the row is
     * not added. After releaseTop, the next row goes to the top again.
     */
    private void addGiftView(GiftItemLayout giftItemLayout) {
        if (giftShowView.getChildCount() != MAX_GIFT_SHOW_COUNT) {
            if (isTopEmpty) {
                giftItemLayout.setTop(true);
                giftItemLayout.setFragmentManager(fragmentManager);
                giftShowView.addView(giftItemLayout, mTopGiftItemLp);
                isTopEmpty = false;
            } else {
                giftShowView.addView(giftItemLayout, mBottomGiftLp);
            }
        }
    }

    private void initGiftLayoutParams() {
        // Both slots are full width and wrap their content, pinned to the top or bottom edge of
        // the common area.
        mTopGiftItemLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTopGiftItemLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBottomGiftLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBottomGiftLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }
}
