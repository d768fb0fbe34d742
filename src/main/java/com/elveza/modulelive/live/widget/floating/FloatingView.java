/*
 * Provides a floating window made of a ball plus a popup group holding home and camera buttons,
 * shown in an overlay through BaseFloatingView. On first layout the group's natural width is
 * measured, and the group is then collapsed to zero. Opening and closing animate its width between
 * zero and that measured value. Ball taps forwarded by FloatBall, touches reaching this view, and
 * item clicks open or close the group; item clicks are then passed to the listener from
 * setOnFloatClickListener. Orientation changes reach the given listener only when the orientation
 * differs from the last one seen.
 */
package com.elveza.modulelive.live.widget.floating;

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

import com.elveza.modulelive.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FloatingView extends BaseFloatingView implements View.OnClickListener {

    private FloatBall mImgBall;
    private View mImgHome;
    private int mPopupGroupWidth;
    private View mPopupGroup;
    private boolean mIsShowing = false;
    private View mImgCamera;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private OrientationChangedListener mOrientationChangeListener;

    public FloatingView(Context context, int layoutRes, OrientationChangedListener listener) {
        super(context.getApplicationContext());
        inflate(context.getApplicationContext(), layoutRes, this);
        mImgBall = (FloatBall) findViewById(R.id.float_ball);
        mImgHome = findViewById(R.id.float_home);
        mPopupGroup = findViewById(R.id.float_popup_group);
        mImgCamera = findViewById(R.id.float_camera);
        // Measures once and removes itself first, because collapsing the width triggers another
        // layout that would otherwise record 0.
        mPopupGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPopupGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mPopupGroupWidth = mPopupGroup.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = mPopupGroup.getLayoutParams();
                layoutParams.width = 0;
                mPopupGroup.setLayoutParams(layoutParams);
                // From here on the group is collapsed; before this runs the width is still 0 for
                // the popup animations.
                mIsPopupGroupShown = false;
            }
        });
        mImgBall.setParentView(FloatingView.this);
        mImgHome.setOnClickListener(this);
        mImgCamera.setOnClickListener(this);
        mOrientationChangeListener = listener;
    }


    private View.OnClickListener mFloatItemClickListener;

    public void setOnFloatClickListener(View.OnClickListener listener) {
        mFloatItemClickListener = listener;
    }

    public void show() {
        if (!mIsShowing) {
            // Adds the window with the default wrap-content size at the left edge, vertically
            // centred; a repeat call does nothing.
            showView(this);
        }
        mIsShowing = true;
    }

    public void dismiss() {
        if (mIsShowing) {
            hideView();
        }
        mIsShowing = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // FloatBall passes itself here on a tap, which toggles the group.
        if (id == R.id.float_ball) {
            if (mIsPopupGroupShown) {
                dismissPopupGroup();
            } else {
                showPopupGroup();
            }
        } else if (id == R.id.float_home) {
            dismissPopupGroup();
            if (mFloatItemClickListener != null) {
                mFloatItemClickListener.onClick(v);
            }
        } else if (id == R.id.float_camera) {
            dismissPopupGroup();
            if (mFloatItemClickListener != null) {
                mFloatItemClickListener.onClick(v);
            }
        }
    }

    @Override
    protected boolean getOutsideTouchable() {
        // Turns on outside-touch watching, so touches outside the window are delivered to
        // onTouchEvent.
        return true;
    }

    @Override
    protected boolean onTouchOutside() {
        // Any touch that reaches this view while the group is open closes the group and is
        // consumed; otherwise the event is not handled, since dragging is left off.
        if (mIsPopupGroupShown) {
            dismissPopupGroup();
            return true;
        }
        return false;
    }

    private boolean mIsPopupGroupShown;

    private void showPopupGroup() {
        // Before the first layout the width is 0, so opening shows nothing.
        ValueAnimator animator = ValueAnimator.ofInt(0, mPopupGroupWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mPopupGroup.getLayoutParams();
                layoutParams.width = animatedValue;
                mPopupGroup.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(100);
        animator.start();
        // The flag flips when the animation starts, so the next tap already sees the group as
        // open.
        mIsPopupGroupShown = true;
    }

    public void dismissPopupGroup() {
        // Always animates from the full measured width down to 0, whatever the current width is.
        ValueAnimator animator = ValueAnimator.ofInt(mPopupGroupWidth, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mPopupGroup.getLayoutParams();
                layoutParams.width = animatedValue;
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

    /**
     * FloatBall drags and snaps the window through these same params; they stay null until show
     * has run.
     */
    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        return layoutParams;
    }

    public boolean isGroupShown() {
        return mIsPopupGroupShown;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientationChangeListener != null) {
            // For example, going from portrait to landscape reports ORIENTATION_LANDSCAPE once;
            // other configuration changes with the same orientation report nothing.
            if (mOrientation != newConfig.orientation) {
                mOrientation = newConfig.orientation;
                mOrientationChangeListener.onOrientationChanged(mOrientation);
            }
        }
    }

    public interface OrientationChangedListener {
        void onOrientationChanged(int orientation);
    }

}
