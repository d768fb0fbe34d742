/*
 * Hosts a live room's gift display: a two-slot area of gift banners in an externally supplied
 * container, plus a full-width image that plays frame animations for special gifts. Every
 * constructor runs init, which builds the top and bottom slot layout params and creates the
 * special image view, then calls the subclass hooks initView and onViewInitFinished.
 * setCommonShowView must be called before any method that touches giftShowView. A banner occupies
 * the top slot until releaseTop frees it. After a special animation finishes, a
 * FrameAnimationEndEvent is posted on the default EventBus.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DisplayUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.view.component.GiftItemLayout;
import com.elveza.emlive.view.drawable.FrameAnimationDrawable;
import de.greenrobot.event.EventBus;

/**
 * 礼物区父类
 */
public abstract class BaseGiftView extends RelativeLayout {

    private static final String TAG = LiveGiftView.class.getSimpleName();

    /**
     * Capacity of giftShowView; once it holds this many children, new banners are not added to it.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;

    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";

    protected ImageView specialGiftView;

    protected RelativeLayout giftShowView;

    private RelativeLayout.LayoutParams mTopGiftItemLp, mBottomGiftLp;

    /**
     * Volatile, so a releaseTop on one thread is seen by addGiftView on another.
     */
    protected volatile boolean isTopEmpty = true;

    protected boolean shouldStopAsyncTask = false;

    protected boolean isManager;

    protected FragmentManager fragmentManager;

    protected int channelId;

    protected ReportUserPresenter reportUserPresenter;

    public BaseGiftView(Context context) {
        super(context);

        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(21)
    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Once detached, shouldStopAsyncTask() reports true, and it is never reset to false in
        // this class.
        shouldStopAsyncTask = true;
    }

    /**
     * 设置礼物区父View
     */
    public void setCommonShowView(RelativeLayout giftShowView) {
        this.giftShowView = giftShowView;
    }

    public void setFragmentManager(FragmentManager fragmentManager, boolean isManager) {
        this.fragmentManager = fragmentManager;
        this.isManager = isManager;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    protected void initView() {

    }

    protected void onViewInitFinished() {

    }

    protected void setShowViewLayout(RelativeLayout.LayoutParams lp) {

    }

    public void setImageScaleType(boolean isFullScreen) {
        if (isFullScreen) {
            specialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            specialGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void enableSendButtonBySpecialGift() {

    }

    void reset() {


    }

    public void stopFrameAnimation() {


    }


    int getCommonGiftAreaChildCount() {
        return giftShowView.getChildCount();
    }

    View getCommonGiftAreaChildAt(int index) {
        return giftShowView.getChildAt(index);
    }

    boolean shouldStopAsyncTask() {
        return shouldStopAsyncTask;
    }

    void removeGiftItemLayout(GiftItemLayout itemLayout) {
        giftShowView.removeView(itemLayout);
    }

    void releaseTop() {
        isTopEmpty = true;
    }


    /**
     * The image spans the full screen width, and its height keeps the width:height ratio, e.g.
     * screen 1080, width 750, height 1334 gives 1080*1334/750 = 1920 after integer division. width
     * must be non-zero. position selects top or bottom alignment, and null or any other value
     * centers it. The view is removed first so it can be re-added with the new params.
     */
    public void setSpecialGiftScale(int width, int height, String position) {
        removeView(specialGiftView);
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int fixedHeight = screenWidth * height / width;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, fixedHeight);
        if (position != null) {
            if (position.equals(BOTTOM)) {
                // -1 is RelativeLayout.TRUE, the value that turns a verb rule on.
                layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
            } else if (position.equals(TOP)) {
                layoutParams.addRule(ALIGN_PARENT_TOP, -1);
            } else {
                layoutParams.addRule(CENTER_IN_PARENT, -1);
            }
        } else {
            layoutParams.addRule(CENTER_IN_PARENT, -1);
        }

        addView(specialGiftView, layoutParams);
    }

    public void showGiftFrameAnimationArea() {
        specialGiftView.setVisibility(View.VISIBLE);
    }

    public void hideGiftFrameAnimationArea() {
        specialGiftView.setVisibility(View.GONE);
    }


    /**
     * 直接进行礼物区展示
     */
    GiftItemLayout displayInCommonArea(final GiftDisplayInfo giftDisplayInfo, final int durationMs) {


        GiftItemLayout itemLayout = new GiftItemLayout(getContext());
        itemLayout.setData(giftDisplayInfo, isManager);
        itemLayout.setFragmentManager(fragmentManager);
        itemLayout.setChannelId(channelId);
        itemLayout.setReportUserPresenter(reportUserPresenter);

        addGiftView(itemLayout);
        itemLayout.show(itemLayout, durationMs);

        return itemLayout;
    }

    public static class FrameAnimationEndEvent {

    }


    /**
     * 展示帧动画
     */
    void playSpecialGiftAnimation(final FrameAnimationDrawable frameDrawable) {
        // An OutOfMemoryError while assigning or starting the frames is caught, and the view is
        // hidden and emptied so no partial animation stays on screen.
        try {
            LogUtil.d(TAG, "em_gift start playSpecialGiftAnimation start");
            specialGiftView.setImageDrawable(frameDrawable);
            frameDrawable.setAnimationEndListener(new FrameAnimationDrawable.AnimationEndListener() {
                @Override
                public void onFinished() {
                    LogUtil.d(TAG, "em_gift playSpecialGiftAnimation onFinished start");

                    hideGiftFrameAnimationArea();
                    frameDrawable.stop();
                    // The drawable is detached from the view before it is recycled.
                    specialGiftView.setImageDrawable(null);
                    frameDrawable.recycle();
                    EventBus.getDefault().post(new FrameAnimationEndEvent());
                }
            });

            frameDrawable.start();
        } catch (OutOfMemoryError outOfMemoryError) {
            LogUtil.w(TAG, "em_im play frame animation OOM");
            hideGiftFrameAnimationArea();
            specialGiftView.setImageDrawable(null);
            if (frameDrawable != null) {
                frameDrawable.stop();
                frameDrawable.recycle();
            }
        }
    }


    public void setImageDrawable(Drawable drawable) {
        specialGiftView.setImageDrawable(drawable);
    }

    private void addGiftView(GiftItemLayout itemLayout) {
        // The first banner goes to the top slot and claims it. Any later banner goes to the bottom
        // slot while fewer than two children are present. A third is not added.
        if (giftShowView.getChildCount() != MAX_GIFT_SHOW_COUNT) {
            if (isTopEmpty) {
                itemLayout.setTop(true);
                itemLayout.setFragmentManager(fragmentManager);
                giftShowView.addView(itemLayout, mTopGiftItemLp);
                isTopEmpty = false;
            } else {
                giftShowView.addView(itemLayout, mBottomGiftLp);
            }
        }
    }

    private void initGiftLayoutParams() {
        mTopGiftItemLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mTopGiftItemLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);


        mBottomGiftLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mBottomGiftLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    }

    /**
     * Layout params and the special view exist before the subclass hooks run, so overrides of
     * initView and onViewInitFinished can use them.
     */
    private void init() {

        //初始化界面布局
        initShowView();
        initSpecialView();
        initView();
        onViewInitFinished();
    }

    private void initSpecialView() {
        specialGiftView = new ImageView(getContext());
        specialGiftView.setId(R.id.live_gift_special_view);
    }

    private void initShowView() {
        initGiftLayoutParams();
    }


}
