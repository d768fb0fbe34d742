/*
 * Tracks one pressed span per gesture. A down on a span presses and selects it, moving off
 * releases it for the rest of the gesture, and lifting while still on it fires its click. Each
 * step passes the hint to a ClickSpanFixTextView and returns whether the event was used, so
 * touches outside spans stay with the view.
 */
package com.elveza.modulebase.widget.clickspan;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elveza.modulebase.util.span.PressableClickListener;

public class ClickSpanMovementHelper {
    /**
     * Span pressed at the last down; null when the gesture started off a span or has since left
     * it.
     */
    private PressableClickListener mPressedSpan;

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }

            if (widget instanceof ClickSpanFixTextView) {
                ((ClickSpanFixTextView) widget).setTouchSpanHint(mPressedSpan != null);
            }

            return mPressedSpan != null;
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                PressableClickListener touchedSpan = getPressedSpan(widget, buffer, event);
                // This only releases: moving onto another span never presses it, so a drag that
                // ends elsewhere clicks nothing.
                if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                    mPressedSpan.setPressed(false);
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                }

                if (widget instanceof ClickSpanFixTextView) {
                    ((ClickSpanFixTextView) widget).setTouchSpanHint(mPressedSpan != null);
                }

                return mPressedSpan != null;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean consumeEvent = false;
                    if (mPressedSpan != null) {
                        mPressedSpan.setPressed(false);
                        mPressedSpan.onClick(widget);
                        consumeEvent = true;
                    }
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);

                    if (widget instanceof ClickSpanFixTextView) {
                        ((ClickSpanFixTextView) widget).setTouchSpanHint(consumeEvent);
                    }

                    return consumeEvent;
                } else {
                    // Any other action, such as cancel, drops the press without clicking.
                    if (mPressedSpan != null) {
                        mPressedSpan.setPressed(false);
                    }
                    Selection.removeSelection(buffer);

                    if (widget instanceof ClickSpanFixTextView) {
                        ((ClickSpanFixTextView) widget).setTouchSpanHint(false);
                    }

                    return false;
                }
            }
        }
    }

    public PressableClickListener getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Maps the touch into layout coordinates. For example, x 50 with total left padding 10 and
        // scroll 0 gives 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        // The offset is the character nearest the point on that line. getSpans with equal start
        // and end returns spans that cover or border it, and the first one wins when several
        // match.
        int off = layout.getOffsetForHorizontal(line, x);

        PressableClickListener[] link = buffer.getSpans(off, off, PressableClickListener.class);

        return link.length > 0 ? link[0] : null;
    }

}
