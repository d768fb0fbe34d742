/*
 * Tracks a press on a PressableClickListener span inside a TextView across one touch gesture. The
 * span under the down event is marked pressed and selected, leaving it during a move cancels the
 * press, and lifting over it fires its click. onTouchEvent returns whether the event was consumed.
 * mPressedSpan carries the pressed span between calls, so every event of a gesture has to pass
 * through the same instance.
 */
package com.elveza.modulebase.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elveza.modulebase.util.span.PressableClickListener;

/**
 * 分解处理链接点击和系统点击事件拦截分发处理。
 * <p>
 */
public class LinkTouchDecorHelper {
    /**
     * Span pressed by the current gesture, or null when none is pressed.
     */
    public PressableClickListener mPressedSpan;


    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled;
        if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下时高亮显示
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
            handled = mPressedSpan != null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { //在按下span之后滑动到别的span上，取消上一个按下的span
            PressableClickListener touchedSpan = getPressedSpan(widget, buffer, event);
            // Moving onto another span, or off all spans, drops the press; the new span is not
            // pressed in its place.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null; //取消高亮
                Selection.removeSelection(buffer);
            }
            handled = mPressedSpan != null;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mPressedSpan != null) { //抬起时仍在按下的span上，触发span的点击
                mPressedSpan.setPressed(false);
                mPressedSpan.onClick(widget);
                handled = true;
            } else { //没有点击到span上
                handled = false;
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        } else {
            // Other actions, such as cancel, release the highlight, but mPressedSpan keeps its
            // reference until a later event clears or replaces it.
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
            }
            Selection.removeSelection(buffer);
            handled = false;
        }
        // 返回true表示不需要响应系统事件，返回false需要系统事件处理
        return handled;
    }

    /**
     * @return 返回正在被按压中的span
     */
    public PressableClickListener getPressedSpan(TextView widget, Spannable buffer,
                                                 MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Turns view coordinates into layout coordinates. For example, a touch at x 50 with total
        // left padding 10 and scrollX 0 becomes x 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Queries an empty range at the offset; when several spans cover it, only the first one
        // returned is used.
        PressableClickListener[] spans = buffer.getSpans(off, off, PressableClickListener.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
