/*
 * Builds a floating overlay with a draggable ball and a popup group holding home and camera
 * buttons, shown and hidden through show and dismiss. Ball taps arrive through FloatBall calling
 * onClick, which toggles the group by animating its width between zero and the width measured on
 * first layout. Home and camera taps close the group and are forwarded to the listener from
 * setOnFloatClickListener. The inherited window manager and layout params are exposed to
 * FloatBall, which moves and snaps the window itself, and orientation changes go to the listener
 * given at construction.
 */
package com.elveza.emlive.live.widget.floating;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.elveza.emlive.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FloatingView extends BaseFloatingView
        implements View.OnClickListener {

    private boolean mIsShowing = false;
    private FloatBall mImgBall;
    private View mImgHome;
    private View mPopupGroup;
    private View mImgCamera;
    private View.OnClickListener mFloatItemClickListener;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Natural width of the popup group, measured once before the group is collapsed; zero until
     * that first layout pass.
     */
    private int mPopupGroupWidth;
    private OrientationChangedListener mOrientationChangeListener;
    /**
     * Set as soon as an open or close animation starts, not when it ends, so a tap during the
     * animation toggles against the target state.
     */
    private boolean mIsPopupGroupShown;

    public FloatingView(Context context, int layoutResId, OrientationChangedListener listener) {
        super(context.getApplicationContext());
        inflate(context.getApplicationContext(), layoutResId, this);

        mImgBall = (FloatBall) findViewById(R.id.float_ball);
        mImgHome = findViewById(R.id.float_home);
        mPopupGroup = findViewById(R.id.float_popup_group);
        mImgCamera = findViewById(R.id.float_camera);

        mPopupGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first because the width change below triggers another layout, which
                // would otherwise run this again and record 0 as the width.
                mPopupGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mPopupGroupWidth = mPopupGroup.getMeasuredWidth();
                ViewGroup.LayoutParams params = mPopupGroup.getLayoutParams();
                params.width = 0;
                mPopupGroup.setLayoutParams(params);
                mIsPopupGroupShown = false;
            }
        });

        mImgBall.setParentView(this);
        mImgHome.setOnClickListener(this);
        mImgCamera.setOnClickListener(this);

        mOrientationChangeListener = listener;
    }

    public void setOnFloatClickListener(View.OnClickListener clickListener) {
        mFloatItemClickListener = clickListener;
    }

    public void show() {
        // The flag keeps addView from running twice for this view, which WindowManager rejects,
        // and keeps hideView from running when nothing was added.
        if (!mIsShowing) {
            super.showView(this);
        }
        mIsShowing = true;
    }

    public void dismiss() {
        if (mIsShowing) {
            super.hideView();
        }
        mIsShowing = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.float_ball) {
            if (mIsPopupGroupShown) {
                dismissPopupGroup();
            } else {
                showPopupGroup();
            }
        } else if (id == R.id.float_home) {
            dismissPopupGroup();
            // call from outside
            if (mFloatItemClickListener != null) {
                mFloatItemClickListener.onClick(v);
            }
        } else if (id == R.id.float_camera) {
            dismissPopupGroup();
            // call from outside
            if (mFloatItemClickListener != null) {
                mFloatItemClickListener.onClick(v);
            }
        }
    }

    @Override
    protected boolean getOutsideTouchable() {
        // Makes showView add FLAG_WATCH_OUTSIDE_TOUCH, so a touch elsewhere on the screen reaches
        // onTouchEvent as ACTION_OUTSIDE.
        return true;
    }

    /**
     * 接收到窗口外部的touch事件时关闭悬浮组件
     */
    @Override
    protected boolean onTouchOutside() {
        // The base onTouchEvent calls this for every event, not only outside ones, so any touch
        // that falls through to this view also just closes an open group.
        if (mIsPopupGroupShown) {
            dismissPopupGroup();
            return true;
        }
        return false;
    }

    private void showPopupGroup() {
        // E.g. a measured width of 240 grows the group's width from 0 to 240 over 100 ms, laying
        // it out again on each frame.
        ValueAnimator animator = ValueAnimator
                .ofInt(0, mPopupGroupWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mPopupGroup.getLayoutParams();
                layoutParams.width = value;
                mPopupGroup.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(100);
        animator.start();

        mIsPopupGroupShown = true;
    }

    public void dismissPopupGroup() {
        ValueAnimator animator = ValueAnimator
                .ofInt(mPopupGroupWidth, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mPopupGroup.getLayoutParams();
                layoutParams.width = value;
                mPopupGroup.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(100);
        animator.start();

        mIsPopupGroupShown = false;
    }

    public ViewManager getWindowManager() {
        return mWindowManager;
    }

    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        // Null before the first show. After dismiss it still holds the last position, but the next
        // show replaces it with new params at x 0, y 0.
        return layoutParams;
    }

    public boolean isGroupShown() {
        return mIsPopupGroupShown;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientationChangeListener != null) {
            // Fires only on a change from the last reported value, which starts as portrait; with
            // no listener, the stored orientation is never updated.
            if (mOrientation != newConfig.orientation) {
                mOrientation = newConfig.orientation;
                mOrientationChangeListener.onOrientationChanged(mOrientation);
            }
        }
    }

    public interface OrientationChangedListener {
        void onOrientationChanged(int newOrientation);
    }
}
