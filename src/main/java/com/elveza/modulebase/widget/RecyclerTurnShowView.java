/*
 * Turns a RecyclerView into an auto-advancing carousel. initDefaultTurn builds a runnable that
 * steps an index through the adapter, smooth-scrolls to it, then reposts itself on a WeakHandler
 * every mTurnGapTime milliseconds. Attaching to the window and the lifecycle resume callback start
 * the loop. Detaching and pause clear every pending post. changeLayoutManager installs a vertical
 * layout manager whose speed makes forward steps slow and the wrap back to item 0 nearly instant.
 * initDefaultTurn must run before startAutoTurn, because the runnable is only built there.
 */
package com.elveza.modulebase.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlifecycle_api.LifecycleListener;

/**
 * 循环自动播放的实现
 */
public class RecyclerTurnShowView extends RecyclerView implements LifecycleListener {

    private final int DEFAULT_TURN_GAP_TIME = 4000;//默认播放间隔时间
    /**
     * Delay in milliseconds between automatic steps; it is also the wait before the first step
     * after each start.
     */
    private int mTurnGapTime = 4000;//自动播放间隔时间
    /**
     * Index the loop last scrolled to; only the loop's runnable changes it, so a drag does not
     * move it.
     */
    private int mCurrentItem = 0;
    private Runnable mAutoTurnRunnable;
    private WeakHandler mAutoTurnHandler;
    /**
     * While false, both touch overrides return false, so the list neither consumes nor intercepts
     * touches and cannot be dragged.
     */
    private boolean mIsTouchScrollable = false;
    private Animator[] mAnimators;//动画

    public RecyclerTurnShowView(Context context) {
        this(context, null);
    }

    public RecyclerTurnShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTurnShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mIsTouchScrollable) {
            return super.onTouchEvent(e);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mIsTouchScrollable) {
            return super.onInterceptTouchEvent(e);
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoTurn();
    }

    public void startAutoTurn() {
        // With no adapter or only one item there is nothing to rotate, so nothing is posted.
        if (getAdapter() == null || getAdapter().getItemCount() <= 1) {
            return;
        }
        if (mAutoTurnHandler == null) {
            mAutoTurnHandler = new WeakHandler();
        }
        // Clearing first means repeated starts, such as an attach followed by a resume, leave
        // exactly one pending step instead of stacking parallel loops.
        mAutoTurnHandler.removeCallbacksAndMessages(null);
        mAutoTurnHandler.postDelayed(mAutoTurnRunnable, mTurnGapTime);
    }

    /**
     * 开启循环滚动和动画
     */
    public void startTurnAndLoadAnimation() {
        startAutoTurn();
        // Only whether an animator array was set matters here. A non-null one turns on a 700 ms
        // alpha fade-in for loaded items, and the cast requires the adapter to be a
        // BaseQuickAdapter.
        if (this.mAnimators != null) {
            //渐显动画
            ((BaseQuickAdapter) getAdapter()).openLoadAnimation(new BaseAnimation() {
                @Override
                public Animator[] getAnimators(View view) {
                    return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(700)};
                }
            });
        }
    }

    public void stopAutoTurn() {
        if (mAutoTurnHandler != null) {
            mAutoTurnHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 将SnapHelper绑定到当前RecyclerView
     *
     * @param mSnapHelper
     */
    public void setSnapHelper(@NonNull SnapHelper mSnapHelper) {
        mSnapHelper.attachToRecyclerView(this);
    }

    /**
     * 初始化默认轮播：每次滚动到下一项，到最后一项后回到第一项
     */
    public void initDefaultTurn() {
        mAutoTurnRunnable = new Runnable() {
            @Override
            public void run() {
                // Wraps at the last index: with 3 items the sequence runs 0, 1, 2, 0, 1 and so on.
                if (mCurrentItem >= getAdapter().getItemCount() - 1) {
                    mCurrentItem = 0;
                } else {
                    mCurrentItem++;
                }
                smoothScrollToPosition(mCurrentItem);
                // Reposting itself keeps the loop going until stopAutoTurn clears the handler.
                mAutoTurnHandler.postDelayed(this, mTurnGapTime);
            }
        };
    }

    /**
     * 使用PagerSnapHelper按页对齐
     */
    public void setPagerSnapHelper() {
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Makes each scroll settle with one item aligned as a page.
        pagerSnapHelper.attachToRecyclerView(this);
    }

    /**
     * 修改LayoutManger的滑动速度
     */
    public void changeLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                // Scales the time spent per pixel. Position 0 gets a factor of 0.0001, so the jump
                // back to the top is nearly instant. Every other position takes ten times the
                // default time per pixel, giving a slow forward step.
                float gapTime = (position == 0) ? 0.0001f : 10f;

                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                return super.calculateSpeedPerPixel(displayMetrics) * gapTime;
                            }
                        };

                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        setLayoutManager(layoutManager);
    }

    public void setTurnAnimation(Animator[] mAnimators) {
        this.mAnimators = mAnimators;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }

    @Override
    public void onBaseResume() {
        // Attaching already starts the loop, so resume only restarts it for a view that is still
        // attached.
        if (isAttachedToWindow()) {
            startAutoTurn();
        }
    }

    @Override
    public void onBasePause() {
        stopAutoTurn();
    }

    @Override
    public void onBaseDestroy() {

    }

}
