/*
 * Puts a view into its own overlay window through WindowManager and, if a subclass enables
 * horizontal or vertical movement, drags that window with the finger. Subclasses set the window's
 * size, gravity and outside-touch watching by overriding the hook methods. showView builds the
 * window LayoutParams, keeps them in a shared field and adds the view. Each touch goes first to
 * onTouchOutside and then to a GestureDetector, which records the window position on down and
 * moves the window on scroll. showView must run before any touch, because onDown and onScroll read
 * the stored params.
 */
package com.elveza.modulelive.live.widget.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {

    protected Context mContext;
    protected WindowManager mWindowManager;
    /**
     * Assigned only by showView, so it is null until the window is first shown; subclasses and
     * callers read and change this same object.
     */
    protected WindowManager.LayoutParams layoutParams;

    public BaseFloatingView(Context context) {
        super(context);
        init(context);
    }

    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The movement hooks are called from the constructor, before subclass fields are assigned,
        // so overrides must not depend on subclass state; the detector stays null unless some
        // movement is enabled.
        if (supportMoveHorizon() || supportMoveVertical()) {
            mGestureDetector = new GestureDetector(context, this);
        }
    }


    protected boolean supportMoveHorizon() {
        return false;
    }

    protected boolean supportMoveVertical() {
        return false;
    }

    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * With left and centre-vertical gravity, x is measured from the left screen edge and y from
     * the vertical middle.
     */
    protected int getLayoutGravity() {
        return Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    protected boolean getOutsideTouchable() {
        return false;
    }

    /**
     * Runs for every touch event this view receives, not only touches outside it; returning true
     * consumes the event before any dragging.
     */
    protected boolean onTouchOutside() {
        return false;
    }

    public void showView(View view) {
        showView(view, getLayoutWidth(), getLayoutHeight());
    }

    public void showView(View view, int width, int height) {
        showView(view, width, height, 0, 0);
    }

    public void showView(View view, int width, int height, int x, int y) {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE);
        // FLAG_NOT_FOCUSABLE keeps key input going to the window behind this one.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (getOutsideTouchable()) {
            // Makes the system deliver ACTION_OUTSIDE to this window when the user touches
            // anywhere outside it.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.gravity = getLayoutGravity();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowManager.addView(view, layoutParams);
    }

    public void hideView() {
        if (mWindowManager != null) {
            // Removes this view rather than the one passed to showView, so it only undoes
            // showView(this).
            mWindowManager.removeViewImmediate(this);
        }
    }

    private GestureDetector mGestureDetector;
    private int mDownX;
    private int mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchOutside()) {
            return true;
        }

        if (supportMoveHorizon() || supportMoveVertical()) {
            // The same condition as in init, so the detector is non-null here.
            return mGestureDetector.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Saves the window position at press time; scrolling is then computed from this fixed
        // start, not added up step by step.
        mDownX = layoutParams.x;
        mDownY = layoutParams.y;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (supportMoveHorizon()) {
            // Uses raw screen coordinates, for example start x 100 and a finger moving from rawX
            // 300 to 350 gives x 150.
            layoutParams.x = (int) (mDownX + e2.getRawX() - e1.getRawX());
        }
        if (supportMoveVertical()) {
            layoutParams.y = (int) (mDownY + e2.getRawY() - e1.getRawY());
        }
        if (supportMoveHorizon() || supportMoveVertical()) {
            mWindowManager.updateViewLayout(this, layoutParams);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

}
