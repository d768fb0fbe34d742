/*
 * Acts as the drag handle and toggle button of a FloatingView overlay. The GestureDetector built
 * in init turns a press into a fade to full opacity, a scroll into moving the parent's whole
 * window, and a tap into parentView.onClick, which toggles the popup group. On each release,
 * onTouchEvent first animates the window to the nearer screen edge and schedules a fade back to
 * 30% opacity, then passes the event to the detector. setParentView must run before any touch,
 * since every handler reads parentView and its window params.
 */
package com.elveza.emlive.live.widget.floating;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;

public class FloatBall extends ImageView {

    private static final String TAG = "FloatBall";

    /**
     * Pending fade-out from the last release, kept so the next press can cancel it before it dims
     * the ball.
     */
    private ObjectAnimator mAnimator;
    private FloatingView parentView;
    private int rightLocation;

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

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            /**
             * 记录按下时的坐标
             */
            int downX;
            // Window position at press time; each scroll sets the position to this plus the
            // finger's raw travel since the press.
            int downY;

            /**
             * 如果组件已打开就先关闭组件，自身不消费事件
             * 如果组件已关闭，就开始跟踪手势，并自身消费事件
             */
            @Override
            public boolean onDown(MotionEvent e) {
                if (parentView.isGroupShown()) {
                    parentView.dismissPopupGroup();
                    // Returning false leaves the down unclaimed, so the rest of this gesture,
                    // including its release snap and tap, is not delivered here. The press only
                    // closes the group.
                    return false;
                } else {
                    if (mAnimator != null) {
                        // A press inside the two-second delay stops the scheduled dimming, so it
                        // cannot fade the ball during a drag.
                        mAnimator.cancel();
                    }

                    ObjectAnimator
                            .ofFloat(parentView, "alpha", 0.3f, 1f)
                            .start();

                    WindowManager.LayoutParams layoutParams = parentView.getWindowManagerLayoutParams();
                    downX = layoutParams.x;
                    downY = layoutParams.y;

                    return true;
                }
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            /**
             * 处理单击事件，并自身消费事件
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The ball has no click listener of its own; FloatingView.onClick sees the ball's
                // id and toggles the popup group.
                parentView.onClick(FloatBall.this);
                return true;
            }

            /**
             * 处理滑动事件，并自身消费事件
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.e(TAG, "onScroll: " + e1 + "\n" + e2 + "\n" + distanceX + ", " + distanceY);

                WindowManager.LayoutParams layoutParams = parentView.getWindowManagerLayoutParams();
                layoutParams.x = (int) (downX + e2.getRawX() - e1.getRawX());
                layoutParams.y = (int) (downY + e2.getRawY() - e1.getRawY());

                // Moves the parent window, not this view, so everything in the parent's layout
                // travels together.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i(event.toString());

        // 改变自身透明度
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Runs on every release that reaches this view, taps included, and before the detector
            // sees the event, so the snap starts before onSingleTapUp fires.
            final WindowManager.LayoutParams layoutParams = parentView.getWindowManagerLayoutParams();

            // 自动向左右滑动
            rightLocation = ScreenUtils.getScreenWidth() - parentView.getWidth();
            // Compares the window's left x with half the screen width. E.g. with a screen width of
            // 1080 and a parent width of 200, x 700 is greater than 540, so x animates from 700 to
            // 880; x 400 animates to 0.
            if (layoutParams.x > ScreenUtils.getScreenWidth() / 2) {
                ValueAnimator animator = ValueAnimator
                        .ofInt(layoutParams.x, rightLocation);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        // Each frame writes the animated x into the parent's shared params object
                        // and re-applies it to the window.
                        layoutParams.x = value;
                        parentView.getWindowManager().updateViewLayout(parentView, layoutParams);
                    }
                });
                animator.start();
            } else {
                ValueAnimator animator = ValueAnimator
                        .ofInt(layoutParams.x, 0);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        layoutParams.x = value;
                        parentView.getWindowManager().updateViewLayout(parentView, layoutParams);
                    }
                });
                animator.start();
            }

            mAnimator = ObjectAnimator
                    .ofFloat(parentView, "alpha", 1f, 0.3f);
            mAnimator.setDuration(200);
            // Dims two seconds after release; a press that comes first cancels this through
            // mAnimator.
            mAnimator.setStartDelay(6000 / 3);
            mAnimator.start();
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setParentView(FloatingView view) {
        this.parentView = view;
        // Initial value from the parent's width at call time. It is recomputed on each release.
        this.rightLocation = ScreenUtils.getScreenWidth() - view.getWidth();
    }
}
