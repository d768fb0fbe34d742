/*
 * FrameLayout that draws a close icon over its children and reports taps on it to an
 * OnCloseListener. The hit region is a closeRegionSize square placed by a ClosePosition gravity.
 * The icon is a closeButtonSize square placed the same way inside that region after insetting it
 * by closeButtonPadding. Both rectangles are recomputed lazily in draw after a size or position
 * change. A touch-down inside the region is intercepted from the children, and a release or cancel
 * within the region plus touch slop triggers the listener.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elveza.android.base.R;
import com.elveza.android.util.DimensUtil;

/**
 * General Closable Layout
 */
public class ClosableLayout extends FrameLayout {

    /**
     * Sizes are converted from dp to pixels by DimensUtil.
     */
    private static final int DEFAULT_CLOSE_SIZE = DimensUtil.dp(20.0F);
    private static final int DEFAULT_PADDING = DimensUtil.dp(2.0F);
    private static final int DEFAULT_CLOSE_DRAWABLE = R.drawable.closable_layout_closed;

    private int closeRegionSize = DEFAULT_CLOSE_SIZE;
    private int closeButtonSize = DEFAULT_CLOSE_SIZE;
    private int closeButtonPadding = DEFAULT_PADDING;

    /**
     * Loaded once in init; changing this field afterwards has no effect.
     */
    private int closeDrawableResId = DEFAULT_CLOSE_DRAWABLE;
    @NonNull
    private Drawable closeDrawable;
    @NonNull
    private ClosePosition closePosition;
    private int touchSlop;
    @Nullable
    private OnCloseListener closeListener;
    /**
     * Set by a size or position change; draw then recomputes the close and icon rectangles.
     */
    private boolean boundsChanged;
    private final Rect drawBounds = new Rect();
    private final Rect closeBounds = new Rect();
    private final Rect iconBounds = new Rect();
    private final Rect paddedBounds = new Rect();

    public ClosableLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        closePosition = ClosePosition.TOP_RIGHT;
        closeDrawable = context.getResources().getDrawable(closeDrawableResId);
        // Starts hidden. Visibility is kept in the Drawable itself, and isCloseVisible and hit
        // testing both read it from there.
        setCloseVisible(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 需要在draw中绘制关闭按钮
        setWillNotDraw(false);
    }

    public void setOnCloseListener(@Nullable OnCloseListener l) {
        this.closeListener = l;
    }

    public void setClosePosition(@NonNull ClosePosition pos) {
        closePosition = pos;
        boundsChanged = true;
        invalidate();
    }

    /**
     * Drawable.setVisible returns true only when the visibility actually changed, so the close
     * area is redrawn only then. Before the first draw, closeBounds is still empty.
     */
    public void setCloseVisible(boolean visible) {
        if (closeDrawable.setVisible(visible, false)) {
            invalidate(closeBounds);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Children are drawn first so the icon ends up on top.
        super.draw(canvas);
        if (boundsChanged) {
            boundsChanged = false;
            // With the default sizes and TOP_RIGHT on a view W dp wide: region [W-20, 0, W, 20],
            // padded [W-18, 2, W-2, 18], icon [W-22, 2, W-2, 22]. The 20 dp icon is aligned to the
            // padded corner and extends 2 dp past the region on the left and bottom.
            drawBounds.set(0, 0, getWidth(), getHeight());
            layoutClose(closePosition, drawBounds, closeBounds);
            paddedBounds.set(closeBounds);
            paddedBounds.inset(closeButtonPadding, closeButtonPadding);
            layoutCloseIcon(closePosition, paddedBounds, iconBounds);
            closeDrawable.setBounds(iconBounds);
        }
        if (closeDrawable.isVisible()) {
            closeDrawable.draw(canvas);
        }
    }

    private void layoutClose(ClosePosition closePosition, Rect container, Rect closeBounds) {
        applyGravity(closePosition, closeRegionSize, container, closeBounds);
    }

    private void layoutCloseIcon(ClosePosition closePosition, Rect container, Rect iconBounds) {
        applyGravity(closePosition, closeButtonSize, container, iconBounds);
    }

    private void applyGravity(ClosePosition pos, int size, Rect container, Rect out) {
        Gravity.apply(pos.getGravity(), size, size, container, out);
    }

    /**
     * A down event with no slop inside the region steals the gesture from the children, so the
     * rest of it arrives in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return isInCloseRegion((int) ev.getX(), (int) ev.getY(), 0);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        final boolean handled;
        // Slop widens the region here, so a finger that drifts slightly still counts. Touches
        // outside the region get normal FrameLayout handling but report not handled.
        if (!isInCloseRegion((int) event.getX(), (int) event.getY(), touchSlop)) {
            super.onTouchEvent(event);
            handled = false;
        } else {
            switch (event.getAction()) {
                // Both release and cancel inside the region trigger a close.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dispatchClose();
                    break;
                default:
            }
            handled = true;
        }
        return handled;
    }

    private boolean isInCloseRegion(int x, int y, int threshold) {
        // Right and bottom edges are exclusive; the threshold enlarges the region on all four
        // sides.
        return isCloseVisible() && x >= (closeBounds.left - threshold) && y >= (closeBounds.top - threshold)
                && x < (closeBounds.right + threshold) && y < (closeBounds.bottom + threshold);
    }

    private void dispatchClose() {
        if (null != closeListener) {
            closeListener.dispatchClose();
        }
    }

    /**
     * Package-level access to the hit region. The next draw after a size or position change
     * overwrites it.
     */
    void setCloseBounds(Rect closeBounds) {
        this.closeBounds.set(closeBounds);
    }

    Rect getCloseBounds() {
        return closeBounds;
    }

    void setCloseBoundChanged(boolean changed) {
        boundsChanged = changed;
    }

    public boolean isCloseVisible() {
        return closeDrawable.isVisible();
    }

    /**
     * The new drawable gets bounds only at the next recompute, and its own visibility state then
     * decides whether the close icon shows.
     */
    public void setCloseDrawable(@NonNull Drawable drawable) {
        this.closeDrawable = drawable;
    }

    /**
     * These sizes take effect the next time draw recomputes bounds, which happens after a size or
     * position change.
     */
    public void setCloseRegionSize(int closeRegionSize) {
        this.closeRegionSize = closeRegionSize;
    }

    public void setCloseButtonSize(int closeSize) {
        this.closeButtonSize = closeSize;
    }

    public void setCloseButtonPadding(int padding) {
        this.closeButtonPadding = padding;
    }

    public interface OnCloseListener {
        void dispatchClose();
    }

    /**
     * Each value holds the Gravity flags used to place both the region and the icon.
     */
    public enum ClosePosition {
        //@formatter:off
        TOP_LEFT(Gravity.TOP | Gravity.LEFT),
        TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
        CENTER(Gravity.CENTER),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),
        BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT),
        ;
        //@formatter:on
        private final int mGravity;

        ClosePosition(int gravity) {
            mGravity = gravity;
        }

        int getGravity() {
            return mGravity;
        }
    }
}
