/*
 * Serves as the draggable handle of a FloatingView. A tap toggles the parent's popup group, and a
 * drag moves the parent's whole window. When the finger lifts, the window slides to the nearer
 * side and fades after a delay. The gesture listener reads and writes the parent's window
 * LayoutParams directly, so setParentView and the parent's show must happen before any touch. The
 * fade animator is kept in mAnimator so that the next press can cancel it and restore full
 * opacity.
 */
package com.elveza.modulelive.live.widget.floating;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;

public class FloatBall extends AppCompatImageView {
    private static final String TAG = "FloatBall";
    private FloatingView parentView;

    public FloatBall(Context context) {
        super(context);
        init();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ObjectAnimator mAnimator;

    /**
     * Computed once, when the view is created, from the screen width minus 50dp; this is the x a
     * right-side snap ends at.
     */
    private int rightLocation = ScreenUtils.getScreenWidth() - DensityUtil.dipToPx(50.0F);

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            // The window position at press time, used as the origin for the drag offsets in
            // onScroll.
            int downX;
            int downY;

            @Override
            public boolean onDown(MotionEvent e) {
                // While the popup is open, a press only closes it; returning false leaves the down
                // event unconsumed, so this gesture produces no tap or drag.
                if (parentView.isGroupShown()) {
                    parentView.dismissPopupGroup();
                    return false;
                }

                //down后取消溶解动作
                if(mAnimator != null){
                    mAnimator.cancel();
                }
                // Every accepted press brings the window back from the faded 0.3 alpha to full
                // opacity.
                ObjectAnimator.ofFloat(parentView, "alpha", 0.3f, 1.0f).start();

                WindowManager.LayoutParams layoutParams = parentView.getWindowManagerLayoutParams();
                downX = layoutParams.x;
                downY = layoutParams.y;
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The parent looks at this view's id, float_ball, and toggles its popup group.
                parentView.onClick(FloatBall.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.e(TAG, "onScroll: " + e1 + "\n" + e2 + "\n" + distanceX + ", " + distanceY);
                WindowManager.LayoutParams layoutParams = parentView.getWindowManagerLayoutParams();
                // Offsets come from the press event e1 in screen coordinates, so the window
                // follows the finger without drift.
                layoutParams.x = (int) (downX + e2.getRawX() - e1.getRawX());
                layoutParams.y = (int) (downY + e2.getRawY() - e1.getRawY());
                parentView.getWindowManager().updateViewLayout(parentView, layoutParams);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
    }

    GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i(event.toString());

        if (event.getAction() == MotionEvent.ACTION_UP) {
            final WindowManager.LayoutParams layoutParams = parentView.getWindowManagerLayoutParams();
            // Picks the nearer side, for example on a 1080px screen x 600 is over 540 and slides
            // to rightLocation, while x 400 slides to 0.
            if (layoutParams.x > ScreenUtils.getScreenWidth() / 2) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, rightLocation);
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        // Each frame writes into the shared params and pushes them to the window
                        // only while the parent is still shown.
                        layoutParams.x = animatedValue;
                        if(parentView.getWindowManager() != null && parentView != null && parentView.isShown()){
                            parentView.getWindowManager().updateViewLayout(parentView, layoutParams);
                        }
                    }
                });
                valueAnimator.start();
            } else {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, 0);
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        layoutParams.x = animatedValue;
                        if(parentView.getWindowManager() != null && parentView != null && parentView.isShown()){
                            parentView.getWindowManager().updateViewLayout(parentView, layoutParams);
                        }

                    }
                });
                valueAnimator.start();
            }
            // Fades to 0.3 alpha over 200ms, starting 2 seconds after release unless a new press
            // cancels it.
            mAnimator = ObjectAnimator.ofFloat(parentView, "alpha", 1.0f, 0.3f);
            mAnimator.setDuration(200);
            mAnimator.setStartDelay(2000);
            mAnimator.start();
        }
        // Every event, the release included, also goes to the detector, so tap and scroll
        // callbacks still fire.
        return gestureDetector.onTouchEvent(event);
    }

    public void setParentView(FloatingView parentView) {
        this.parentView = parentView;
    }
}
