/*
 * Moves an AppBarLayout header between a full-size state (a large list plus a title bar) and a
 * compact mini state as the user drags, flings or nested-scrolls. Touch and nested-scroll
 * callbacks pass the app bar's bottom edge to handleScroll. handleScroll snapshots the mini layout
 * into a fake view and picks a stage: three middle bands fade the title bar, resize a fake
 * background and fade in the fake mini view, and a final stage hides the full list and swaps the
 * header's scroll flags. flingToMiniSizeLayout and recoverFullSizeLayout animate across those
 * bands and set mIsPlayingAnim, which makes the touch handlers swallow events, then report the end
 * state to the AppBarChildScrollChangeListener. View references and heights are looked up in
 * onLayoutChild, so a layout pass must happen before the other callbacks can work.
 */
package com.elveza.modulesocial.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.modulesocial.R;

public class AppBarLayoutScrollBehavior extends AppBarLayout.Behavior {

    /**
     * Duration in milliseconds shared by the collapse and recover animators.
     */
    private final int ANIM_DURATION = 300;

    /**
     * Set once setScrollFinalProcess has pinned the app bar and replaced the header's scroll
     * flags, and cleared when the recover animation ends, so that first-entry adjustment runs once
     * per collapse.
     */
    private boolean mIsLayoutFlagChanged = false;

    private ConstraintLayout mHeaderLayout;
    private RecyclerView mFullSizeRecyclerView;
    private RecyclerView mMiniSizeRecyclerView;

    /**
     * Measured heights, read in onLayoutChild; every band threshold and interpolation below is
     * derived from them.
     */
    private int mFullSizeViewHeight;
    private int mMiniSizeViewHeight;

    private View mIndicatorView;
    private int mIndicatorHeight;

    private View mMiniLayout;

    private View mPublishBtn;
    private View mSpreadBtn;
    private View mTitlePublishBtn;

    private FrameLayout mFakeBackgroundView;

    private ConstraintLayout mTitleBarLayout;
    private View mTitleTextView;
    private int mTitleViewHeight;

    private boolean mIsBeingDragged = false;
    /**
     * mState goes from STATE_FULL to STATE_MINI_FIXED when the collapse animation ends, then to
     * STATE_MINI_SCROLL on a later layout or final pass once the full list is GONE, and back to
     * STATE_FULL when the recover animation ends or is cancelled.
     */
    private static final int STATE_FULL = 0, STATE_DRAG = 1, STATE_MINI_FIXED = 2, STATE_MINI_SCROLL = 3;
    private int mState = STATE_FULL;
    private AppBarLayout mAppBarLayout;
    /**
     * Set when a collapse animation is launched from a fling, so the next onTouchEvent or
     * onStopNestedScroll skips its own snap logic once and clears it.
     */
    private boolean mIsFling = false;
    private GestureDetector mGestureDetector;
    /**
     * Holds a bitmap snapshot of mMiniLayout and fades in during the last stage of the drag in
     * place of the real mini layout.
     */
    private View mFakeMiniView;
    /**
     * True while the snapshot still needs to be captured. It stays true until a capture succeeds
     * and is set back to true when the recover animation ends.
     */
    private boolean mIsResetFakeMiniView = true;

    /**
     * When true, onLayoutChild returns false before running the parent layout or any view lookup.
     */
    private boolean mIsStopLayout = false;
    /**
     * True from the start until the end or cancel of either animator. Both animation methods
     * return early while it is set, and both touch handlers consume every event.
     */
    private boolean mIsPlayingAnim = false;

    private AppBarChildScrollChangeListener mChildScrollChangeListener;

    /**
     * Inflation constructor: it sets no listener and no gesture detector.
     */
    public AppBarLayoutScrollBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The listener is notified when each animation ends. The detector routes raw touch events to
     * FlingDetector so that finger flings can start a collapse.
     */
    public AppBarLayoutScrollBehavior(Context context, AppBarChildScrollChangeListener listener) {
        super();
        this.mChildScrollChangeListener = listener;
        mGestureDetector = new GestureDetector(context, new FlingDetector());
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final AppBarLayout child, int layoutDirection) {
        // Skips the parent layout completely while layout is stopped.
        if(mIsStopLayout)
            return false;
        // The parent lays the children out first, so the getHeight calls below read measured
        // sizes.
        boolean isHandled = super.onLayoutChild(parent, child, layoutDirection);
        if (mAppBarLayout == null) {
            mAppBarLayout = child;
        }
        // Each lookup is guarded so it runs once. The zero-height checks below repeat on later
        // passes until a nonzero height is measured, e.g. a title bar reported as 0 on the first
        // pass is read again on the next.
        if (mFullSizeRecyclerView == null) {
            mFullSizeRecyclerView = parent.findViewById(R.id.header_recyclerview);
            mFullSizeViewHeight = mFullSizeRecyclerView.getHeight();
        }
        if (mMiniSizeRecyclerView == null) {
            mMiniLayout = parent.findViewById(R.id.mini_view_layout);
            mMiniSizeRecyclerView = parent.findViewById(R.id.mini_header_recyclerview);
            mPublishBtn = parent.findViewById(R.id.publish_btn);
            mSpreadBtn = parent.findViewById(R.id.spread_btn);
            mMiniSizeViewHeight = mMiniSizeRecyclerView.getHeight();
            // The mini buttons stay unclickable while the full header is shown;
            // setScrollFinalProcess enables them.
            changeMiniBtnClickable(false);
        }
        if (mTitleBarLayout == null) {
            mTitleBarLayout = parent.findViewById(R.id.title_bar_layout);
            mTitlePublishBtn = parent.findViewById(R.id.title_publish_btn);
            mTitleTextView = parent.findViewById(R.id.title);
        }
        if (mTitleViewHeight == 0) {
            mTitleViewHeight = mTitleBarLayout.getHeight();
        }
        if (mIndicatorHeight == 0) {
            mIndicatorView = parent.findViewById(R.id.sliding_tabs);
            mIndicatorHeight = mIndicatorView.getHeight();
        }
        if (mFakeMiniView == null) {
            mFakeMiniView = parent.findViewById(R.id.fake_mini_view);
            mFakeBackgroundView = parent.findViewById(R.id.fake_background);
            // Hardware layers are used because these views change alpha and bounds on every scroll
            // frame and animation frame.
            mFakeMiniView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mFakeBackgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The fake mini view stays hidden until the drag reaches the third band.
            setMiniViewVisibility(View.INVISIBLE);
        }

        if (mHeaderLayout == null) {
            mHeaderLayout = parent.findViewById(R.id.header_layout);
        }

        // After a collapse ends in STATE_MINI_FIXED with the full list gone, the next layout adds
        // SCROLL to the flags. The compact header then scrolls away with the content and re-enters
        // on reverse scroll, snapping to either edge.
        if (mState == STATE_MINI_FIXED && mFullSizeRecyclerView.getVisibility() == View.GONE) {
            final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mHeaderLayout.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            mHeaderLayout.setLayoutParams(layoutParams);
            mState = STATE_MINI_SCROLL;
        }
        LogUtil.d("ABLSB layout child");
        return isHandled;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Defaults to consumed, so an event handled only by the fling detector is not passed to
        // the parent behavior.
        boolean isHandled = true;
        LogUtil.d("ABLSB onTouchEvent " + child.getBottom() + " isBeingDragged " + Boolean.toString(mIsBeingDragged));
        if (mIsPlayingAnim)
            return true;

        // The detector sees every event. If its onFling starts a collapse it sets mIsFling, and
        // this event then bypasses the parent behavior.
        mGestureDetector.onTouchEvent(ev);
        if (mIsFling) {
            mIsFling = false;
        } else {
            // In either mini state, or before the first layout, only the default app bar dragging
            // applies.
            if ((mState == STATE_MINI_FIXED || mState == STATE_MINI_SCROLL) || mAppBarLayout == null) {
                isHandled = super.onTouchEvent(parent, child, ev);
            } else {
                LogUtil.d("event action " + ev.getAction());
                // Releasing with the bottom below half of the full list plus indicator height
                // snaps to mini. With full 600 and indicator 100 the threshold is 350, so an
                // ACTION_UP at bottom 300 starts flingToMiniSizeLayout.
                if (mAppBarLayout.getBottom() < (mFullSizeViewHeight + mIndicatorHeight) / 2 && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                    flingToMiniSizeLayout(mAppBarLayout);
                }

                if (mIsBeingDragged) {
                    handleScroll(child);
                }
                isHandled = super.onTouchEvent(parent, child, ev);
            }
        }

        return isHandled;
    }

    /**
     * Refreshes the transition visuals for the app bar's current position. It always returns true,
     * so callers that gate the parent call on it always proceed.
     */
    private boolean handleScroll(AppBarLayout child) {
        // A snapshot is taken only when the mini list has items. A failed or skipped capture
        // leaves the flag true, so the next call tries again.
        if (mIsResetFakeMiniView) {
            if (mMiniSizeRecyclerView.getAdapter() != null && mMiniSizeRecyclerView.getAdapter().getItemCount() > 0) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtil.getBitmapFromView(mMiniLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    mFakeMiniView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    mIsResetFakeMiniView = false;
                } else
                    mIsResetFakeMiniView = true;
            } else {
                mIsResetFakeMiniView = true;
            }
        }

        // Above the mini height the middle bands apply; at or below it the collapse is finished.
        if (getFixedBottom(child) > mMiniSizeViewHeight) {
            setScrollMiddleProcess();
        } else if (getFixedBottom(child) <= mMiniSizeViewHeight) {
            setScrollFinalProcess();
        } else {
            LogUtil.d("ABLSB 4 " + getFixedBottom(child) + " mini size viewheight " + mMiniSizeViewHeight);
        }

        return true;
    }

    /**
     * For bottom b with full F, title T and mini M there are three bands. Band one runs from
     * (F+T)/2 to F+T and shows the title fully. Band two runs from M+T to (F+T)/2 and fades the
     * title while the fake background shrinks. Band three lies strictly between M and M+T and
     * fades in the fake mini view. With F=600, T=100, M=200 the bands are 350..700, 300..349 and
     * 201..299. Outside them it returns false.
     */
    private boolean setScrollMiddleProcess() {
        boolean isHandled = true;
        if (getFixedBottom(mAppBarLayout) >= (mFullSizeViewHeight + mTitleViewHeight) / 2 && getFixedBottom(mAppBarLayout) <= mFullSizeViewHeight + mTitleViewHeight) {
            setTitleViewVisibility(View.VISIBLE);
            setTitleViewAlpha(1);
            setMiniViewVisibility(View.INVISIBLE);
            mFakeBackgroundView.setVisibility(View.INVISIBLE);
        } else if (getFixedBottom(mAppBarLayout) < (mFullSizeViewHeight + mTitleViewHeight) / 2 && getFixedBottom(mAppBarLayout) >= mMiniSizeViewHeight + mTitleViewHeight) {
            // The alpha is 1 at the top of band two and falls to 0 at M+T.
            setTitleViewAlpha(getProcess2ScrollPercent());
            setMiniViewVisibility(View.GONE);
            setFakeBack();
        } else if (getFixedBottom(mAppBarLayout) < mMiniSizeViewHeight + mTitleViewHeight && getFixedBottom(mAppBarLayout) > mMiniSizeViewHeight) {
            setMiniViewVisibility(View.VISIBLE);
            // At b=250 with M=200 and T=100 the percent is 0.5, so the alpha is 0.5. It approaches
            // 1 as b nears M.
            setMiniViewAlpha(1 - getProcess3ScrollPercent());
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Same bands, driven by an explicit height instead of the app bar bottom. The fake background
     * is resized through setFakeBack(int), which moves its bottom edge directly.
     */
    private boolean setScrollMiddleProcess(int height) {
        boolean isHandled = true;
        if (height >= (mFullSizeViewHeight + mTitleViewHeight) / 2 && height <= mFullSizeViewHeight + mTitleViewHeight) {
            LogUtil.d("update 1 " + (height - mIndicatorHeight));
            setTitleViewVisibility(View.VISIBLE);
            setTitleViewAlpha(1);
            setMiniViewVisibility(View.INVISIBLE);
            mFakeBackgroundView.setVisibility(View.INVISIBLE);
        } else if (height < (mFullSizeViewHeight + mTitleViewHeight) / 2 && height >= mMiniSizeViewHeight + mTitleViewHeight) {
            LogUtil.d("update 2 " + (height - mIndicatorHeight));
            setTitleViewAlpha(getProcess2ScrollPercent(height));
            setMiniViewVisibility(View.GONE);
            setFakeBack(height);
        } else if (height < mMiniSizeViewHeight + mTitleViewHeight && height > mMiniSizeViewHeight) {
            LogUtil.d("update 3 " + (height - mIndicatorHeight));
            setMiniViewVisibility(View.VISIBLE);
            setMiniViewAlpha(1 - getProcess3ScrollPercent(height));
        } else {
            LogUtil.d("update 4 " + (height - mIndicatorHeight));
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Variant used by both animators, which pass true so that the fake background height goes
     * through its layout params.
     */
    private boolean setScrollMiddleProcess(int height, boolean isAnim) {
        boolean isHandled = true;
        if (height >= (mFullSizeViewHeight + mTitleViewHeight) / 2 && height <= mFullSizeViewHeight + mTitleViewHeight) {
            LogUtil.d("update 1 " + (height - mIndicatorHeight));
            setTitleViewVisibility(View.VISIBLE);
            setTitleViewAlpha(1);
            setMiniViewVisibility(View.INVISIBLE);
            mFakeBackgroundView.setVisibility(View.INVISIBLE);
        } else if (height < (mFullSizeViewHeight + mTitleViewHeight) / 2 && height >= mMiniSizeViewHeight + mTitleViewHeight) {
            LogUtil.d("update 2 " + (height - mIndicatorHeight));
            setTitleViewAlpha(getProcess2ScrollPercent(height));
            setMiniViewVisibility(View.GONE);
            setFakeBack(height, isAnim);
        } else if (height < mMiniSizeViewHeight + mTitleViewHeight && height > mMiniSizeViewHeight) {
            LogUtil.d("update 3 " + (height - mIndicatorHeight));
            setMiniViewVisibility(View.VISIBLE);
            setMiniViewAlpha(1 - getProcess3ScrollPercent(height));
        } else {
            LogUtil.d("update 4 " + (height - mIndicatorHeight));
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Finishes a collapse. On first entry it pins the app bar bottom at mini plus indicator height
     * and drops SCROLL from the header flags, so the header stays fixed while content scrolls.
     */
    private void setScrollFinalProcess() {
        setMiniViewAlpha(1.0f);
        if (!mIsLayoutFlagChanged) {
            mAppBarLayout.setBottom(mMiniSizeViewHeight + mIndicatorHeight);
            final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mHeaderLayout.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            mHeaderLayout.setLayoutParams(layoutParams);
            mIsLayoutFlagChanged = true;
        }

        // On a later pass, when the full list was already hidden, SCROLL is restored and the state
        // becomes STATE_MINI_SCROLL. On the first pass the list is still visible here because it
        // is hidden only below.
        if (mFullSizeRecyclerView.getVisibility() == View.GONE) {
            final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mHeaderLayout.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            mHeaderLayout.setLayoutParams(layoutParams);
            mState = STATE_MINI_SCROLL;
        }

        // Hides every transition view and the full list, hides the title bar and enables the mini
        // buttons, leaving only the real mini list on its hardware layer.
        setTitleViewAlpha(0);
        setMiniViewVisibility(View.INVISIBLE);
        mFakeBackgroundView.setVisibility(View.INVISIBLE);
        mFullSizeRecyclerView.setVisibility(View.GONE);
        changeMiniBtnClickable(true);
        LogUtil.d("ABLSB final " + getFixedBottom(mAppBarLayout));
        setTitleViewVisibility(View.GONE);
        mMiniSizeRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Computes (b - M - T) / ((F+T)/2 - M - T). With F=600, T=100, M=200 the denominator is 50, so
     * b=325 gives 0.5.
     */
    private float getProcess2ScrollPercent() {
        float totalLength = (mFullSizeViewHeight + mTitleViewHeight) / 2f;
        return ((getFixedBottom(mAppBarLayout) - mMiniSizeViewHeight - mTitleViewHeight) / (totalLength - mMiniSizeViewHeight - mTitleViewHeight));
    }

    private float getProcess2ScrollPercent(int height) {
        float totalLength = (mFullSizeViewHeight + mTitleViewHeight) / 2f;
        return ((height - mMiniSizeViewHeight - mTitleViewHeight) / (totalLength - mMiniSizeViewHeight - mTitleViewHeight));
    }

    /**
     * Computes (b - M) / T, from 0 at the mini height to 1 at mini plus title height.
     */
    private float getProcess3ScrollPercent() {
        float totalLength = mTitleViewHeight;
        return ((getFixedBottom(mAppBarLayout) - mMiniSizeViewHeight) / totalLength);
    }

    private float getProcess3ScrollPercent(int height) {
        float totalLength = mTitleViewHeight;
        return ((height - mMiniSizeViewHeight) / totalLength);
    }

    /**
     * The height is (1 - p)(M - T) + T, so it equals T at the top of band two (p=1) and M at its
     * bottom (p=0). With M=200, T=100 and p=0.5 it is 150.
     */
    private void setFakeBack() {
        mFakeBackgroundView.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFakeBackgroundView.getLayoutParams();
        layoutParams.height = (int) ((1 - getProcess2ScrollPercent()) * (mMiniSizeViewHeight - mTitleViewHeight) + mTitleViewHeight);
        LogUtil.d("ABLSB height " + layoutParams.height);
        mFakeBackgroundView.setLayoutParams(layoutParams);
    }

    /**
     * When isFling is true the height is applied through layout params, which triggers a layout.
     * Otherwise top and bottom are set directly, which takes effect without a layout pass.
     */
    private void setFakeBack(int height, boolean isFling) {
        if (isFling) {
            mFakeBackgroundView.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFakeBackgroundView.getLayoutParams();
            layoutParams.height = (int) ((1 - getProcess2ScrollPercent(height)) * (mMiniSizeViewHeight - mTitleViewHeight) + mTitleViewHeight);
            LogUtil.d("ABLSB height " + layoutParams.height);
            mFakeBackgroundView.setLayoutParams(layoutParams);
        } else {
            mFakeBackgroundView.setVisibility(View.VISIBLE);
            mFakeBackgroundView.setTop(0);
            mFakeBackgroundView.setBottom((int) ((1 - getProcess2ScrollPercent(height)) * (mMiniSizeViewHeight - mTitleViewHeight) + mTitleViewHeight));
        }
    }

    /**
     * Moves only the bottom edge, using the same interpolation as setFakeBack().
     */
    private void setFakeBack(int height) {
        mFakeBackgroundView.setVisibility(View.VISIBLE);
        mFakeBackgroundView.setBottom((int) ((1 - getProcess2ScrollPercent(height)) * (mMiniSizeViewHeight - mTitleViewHeight) + mTitleViewHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        boolean isIntercept = false;
        if (mIsPlayingAnim) {
            isIntercept = true;
        } else {
            mIsBeingDragged = super.onInterceptTouchEvent(parent, child, ev);
            LogUtil.d("ABLSB onInterceptTouchEvent ");
            isIntercept = mIsBeingDragged;
        }
        return isIntercept;
    }

    private int mTotalDy;

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        LogUtil.d("ABLSB dy " + dy + " child bottom " + child.getBottom());
        // Running sum of every pre-scroll dy received.
        mTotalDy = mTotalDy - (-dy);

        // Visuals are updated for the current position before the parent moves the app bar.
        // Because handleScroll returns true, the parent call always runs.
        if (handleScroll(child))
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogUtil.d("ABLSB onNestedScroll " + child.getBottom());
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    /**
     * App bar bottom minus the tab indicator height. This is the position the band thresholds are
     * compared against.
     */
    private float getFixedBottom(AppBarLayout child) {
        return child.getBottom() - mIndicatorHeight;
    }

    /**
     * Animates the header height from M to F+T, since the indicator terms cancel. Each frame
     * offsets the app bar so that its bottom equals the height plus indicator, then refreshes the
     * bands. With M=200, F=600, T=100 it runs from 200 to 700.
     */
    public void recoverFullSizeLayout() {
        if (mIsPlayingAnim)
            return;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mMiniSizeViewHeight, mFullSizeViewHeight + mIndicatorHeight + mTitleViewHeight - mIndicatorHeight).setDuration(ANIM_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mHeaderLayout.getLayoutParams();
                layoutParams.height = height;
                mHeaderLayout.setLayoutParams(layoutParams);
                ViewCompat.offsetTopAndBottom(mAppBarLayout, height + mIndicatorHeight - mAppBarLayout.getBottom());
                setScrollMiddleProcess(height, true);
            }
        });
        valueAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsPlayingAnim = true;
                mMiniSizeRecyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAppBarLayout.setEnabled(false);
                mFullSizeRecyclerView.setVisibility(View.VISIBLE);
                setMiniViewVisibility(View.VISIBLE);
                setMiniViewAlpha(1.0f);
                mFakeBackgroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancel marks the state full. Per the Animator contract, onAnimationEnd still
                // follows a cancel.
                mIsPlayingAnim = false;
                mState = STATE_FULL;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores SCROLL-only flags and wrap-content height, re-enables the app bar, and
                // clears the pin and snapshot flags so the next collapse redoes both. It then
                // notifies the listener.
                super.onAnimationEnd(animation);
                mAppBarLayout.setEnabled(true);
                changeMiniBtnClickable(false);
                final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mHeaderLayout.getLayoutParams();
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                mHeaderLayout.setLayoutParams(layoutParams);
                mIsLayoutFlagChanged = false;
                mState = STATE_FULL;
                mIsResetFakeMiniView = true;
                mIsPlayingAnim = false;
                mChildScrollChangeListener.changeToFullState();
            }
        });
        valueAnimator.start();
    }

    /**
     * Animates the app bar bottom from its current value to mini plus indicator height. The header
     * height is F + (value - initHeight) + indicator, so it shrinks by the distance travelled.
     * With initHeight 400, M=200 and indicator 100 the value runs from 400 to 300 and the height
     * from F+100 to F.
     */
    public void flingToMiniSizeLayout(final AppBarLayout child) {
        if (mIsPlayingAnim)
            return;
        // Set before starting, so the touch or stop-scroll handler running after this call skips
        // its own snap.
        mIsFling = true;
        final int initHeight = child.getBottom();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(child.getBottom(), mMiniSizeViewHeight + mIndicatorHeight).setDuration(ANIM_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mHeaderLayout.getLayoutParams();
                layoutParams.height = mFullSizeViewHeight + height - initHeight + mIndicatorHeight;
                mHeaderLayout.setLayoutParams(layoutParams);
                LogUtil.d("update " + (height - mIndicatorHeight));
                // The bands expect a bottom without the indicator, so it is subtracted here.
                setScrollMiddleProcess(height - mIndicatorHeight, true);
            }
        });
        valueAnimator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsPlayingAnim = true;
            }

            // The final stage may set STATE_MINI_SCROLL, but the state is then overwritten with
            // STATE_MINI_FIXED. The next layout converts it once the full list is gone.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setScrollFinalProcess();
                mState = STATE_MINI_FIXED;
                mIsPlayingAnim = false;
                mChildScrollChangeListener.changeToMiniState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mIsPlayingAnim = false;
            }
        });
        valueAnimator.start();
    }

    /**
     * Affects only the snapshot view, not the real mini layout.
     */
    private void setMiniViewVisibility(int visibility) {
        mFakeMiniView.setVisibility(visibility);
    }

    private void setTitleViewVisibility(int visibility) {
        mTitlePublishBtn.setVisibility(visibility);
        mTitleBarLayout.setVisibility(visibility);
    }

    private void setMiniViewAlpha(float alpha) {
        mFakeMiniView.setAlpha(alpha);
    }

    /**
     * Returns null until the first onLayoutChild has run.
     */
    public View getMiniLayout() {
        return mMiniLayout;
    }

    /**
     * Fades the title text, the title bar and its publish button together.
     */
    private void setTitleViewAlpha(float alpha) {
        mTitleTextView.setAlpha(alpha);
        mTitleBarLayout.setAlpha(alpha);
        mTitlePublishBtn.setAlpha(alpha);
    }

    private void changeMiniBtnClickable(boolean clickable) {
        mPublishBtn.setClickable(clickable);
        mSpreadBtn.setClickable(clickable);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        boolean isScroll = false;
        LogUtil.d("ABLSB onNestedFling " + child.getBottom() + " velocity " + velocityY + (child.getBottom() - (mFullSizeViewHeight + mIndicatorHeight) / 2));
        if (velocityY > 0 && velocityY >= (child.getBottom() - (mFullSizeViewHeight + mIndicatorHeight + mTitleViewHeight) / 2) && mState != STATE_MINI_SCROLL && mState != STATE_MINI_FIXED) {
            flingToMiniSizeLayout(child);
            isScroll = true;
        } else
            isScroll = super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        return isScroll;
    }

    /**
     * Set true each time a nested scroll stops.
     */
    private boolean mHaveStoped;

    /**
     * If no fling-driven collapse was launched, it snaps to mini when the bottom is below half of
     * F+I, refreshes the visuals and lets the parent snap. mIsFling is cleared on both paths.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        LogUtil.d("ABLSB stop nested scroll " + child.getBottom());
        mHaveStoped = true;
        if (!mIsFling) {
            if (mAppBarLayout.getBottom() < (mFullSizeViewHeight + mIndicatorHeight) / 2 && mState != STATE_MINI_SCROLL && mState != STATE_MINI_FIXED) {
                flingToMiniSizeLayout(mAppBarLayout);
            }
            handleScroll(child);
            super.onStopNestedScroll(coordinatorLayout, child, target);
            mIsFling = false;
        } else {
            mIsFling = false;
        }
    }

    /**
     * Listens to raw touch gestures on the app bar itself. Scrolls are ignored here and left to
     * the parent behavior.
     */
    private class FlingDetector extends GestureDetector.SimpleOnGestureListener {

        public FlingDetector() {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.d("velocity Y " + velocityY);
            // A negative velocityY means an upward finger fling. It uses the same threshold as
            // onNestedFling and also starts a collapse only when the state is not mini.
            if (velocityY < 0 && (-velocityY) >= (mAppBarLayout.getBottom() - (mFullSizeViewHeight + mIndicatorHeight + mTitleViewHeight) / 2) && mState != STATE_MINI_SCROLL && mState != STATE_MINI_FIXED) {
                flingToMiniSizeLayout(mAppBarLayout);
                mIsFling = true;
            }
            return true;
        }
    }

    /**
     * Notified when a collapse or recover animation ends, after the behavior's state and flags are
     * updated.
     */
    public interface AppBarChildScrollChangeListener {
        void changeToMiniState();
        void changeToFullState();
    }

}
