/*
 * A TextView that shifts its canvas so that a left compound drawable, its padding and the text,
 * measured as one line, are drawn centered as a single block across the view's width.
 */
package com.elveza.emlive.live.widget.linkmic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标与文字整体居中显示的TextView
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float contentWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                // Shifts by half the free width: a 300 px view with 100 px of text, a 40 px icon
                // and 10 px padding gives a content width of 150 and a 75 px shift; without a left
                // drawable nothing moves.
                canvas.translate((getWidth() - contentWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
