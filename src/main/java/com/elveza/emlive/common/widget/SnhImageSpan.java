/*
 * An ImageSpan that draws its drawable with its bottom on the line's bottom. For baseline
 * alignment, it lifts the drawable when the span's text has any letter or digit.
 */
package com.elveza.emlive.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SnhImageSpan extends ImageSpan {

    public SnhImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = (bottom - drawable.getBounds().bottom);
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Character.isLetterOrDigit also accepts non-Latin letters, so any letter or digit
            // anywhere in the full text triggers the lift.
            boolean hasEnglish = false;
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    hasEnglish = true;
                    break;
                }
            }
            if (hasEnglish) {
                // The lift is 0.6 of the font descent, truncated to int by the compound
                // assignment: descent 7 turns a transY of 100 into 95.8, stored as 95.
                transY -= paint.getFontMetricsInt().descent * 0.6;
            }
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
