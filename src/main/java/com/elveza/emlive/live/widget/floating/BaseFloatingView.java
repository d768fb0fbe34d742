/*
 * Hosts a view in its own overlay window and can let the user drag that window. showView builds
 * the window layout params from overridable hooks for size, gravity and outside-touch watching,
 * then adds the view. hideView removes this instance and forgets the window manager. When a
 * subclass returns true from supportMoveHorizon or supportMoveVertical, onTouchEvent feeds events
 * to a GestureDetector, whose onDown and onScroll rewrite the stored params and push them to the
 * window manager. Touches are only handled correctly after showView has set layoutParams and
 * mWindowManager.
 */
package com.elveza.emlive.live.widget.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 浮动窗口View基类
 */
public class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected Context mContext;
    /**
     * Created only if a move hook returns true during construction. onTouchEvent and onScroll test
     * the same hooks, so the hooks must always give the same answer for this to be non-null when
     * it is used.
     */
    private GestureDetector mGestureDetector;
    private int mDownX;
    private int mDownY;

    public BaseFloatingView(Context context) {
        super(context);
        init(context);
    }

    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs inside the base constructor, so subclass overrides of the move hooks are called before
     * the subclass's own fields are assigned.
     */
    private void init(Context context) {
        mContext = context;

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
        return LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutGravity() {
        return Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }

    protected boolean getOutsideTouchable() {
        return false;
    }

    /**
     * onTouchEvent calls this for every event it receives, whatever its action; returning true
     * consumes the event before any drag handling.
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

    /**
     * x and y are offsets from the edge chosen by getLayoutGravity; with the default left,
     * vertically centred gravity, x counts from the left edge. hideView removes this view, so show
     * and hide only pair up when view is this.
     */
    public void showView(View view, int width, int height, int x, int y) {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (getOutsideTouchable()) {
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
            mWindowManager.removeViewImmediate(this);
        }
        mWindowManager = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchOutside()) {
            return true;
        }

        if (supportMoveHorizon() || supportMoveVertical()) {
            if (mGestureDetector.onTouchEvent(event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Saves the window position so each scroll is measured from the press rather than summed
        // from per-event deltas; returning true claims the gesture.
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
            // Raw screen coordinates are used because the window moves under the finger. E.g. a
            // start x of 100, with the finger going from rawX 50 to 80, gives x 130.
            layoutParams.x = (int) (mDownX + e2.getRawX() - e1.getRawX());
        }
        if (supportMoveVertical()) {
            layoutParams.y = (int) (mDownY + e2.getRawY() - e1.getRawY());
        }

        if (supportMoveHorizon() || supportMoveVertical()) {
            mWindowManager.updateViewLayout(BaseFloatingView.this, layoutParams);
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
