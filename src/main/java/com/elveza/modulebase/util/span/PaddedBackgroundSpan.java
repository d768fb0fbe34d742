/*
 * Replacement span that draws its text over a rounded background padded by paddingX on each side,
 * with paddingX also used as the corner radius.
 */
package com.elveza.modulebase.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class PaddedBackgroundSpan extends ReplacementSpan {
    private int measuredWidth;
    private int textColor;
    private int backgroundColor;
    private int paddingX;
    private int bgHeight;

    public PaddedBackgroundSpan(int backgroundColor, int textColor, int paddingX, int bgHeight) {
        this.backgroundColor = backgroundColor;
        this.paddingX = paddingX;
        this.textColor = textColor;
        this.bgHeight = bgHeight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // draw reuses this stored width, so it depends on getSize having run for the same text.
        measuredWidth = (int) (paint.measureText(text, start, end) + paddingX * 2);
        return measuredWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        float height = paint.descent() - paint.ascent();


        // The box height works out to bgHeight + 20 px whatever the font. With a 30px font and
        // bgHeight 40, h is 20 and the text baseline is lifted 10px.
        float h = bgHeight - height+10 ;
        canvas.drawRoundRect(new RectF(x, y + paint.ascent() - 5 - h, measuredWidth + x, y + paint.descent() + 5
        ), paddingX, paddingX, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + paddingX, y-h/2, paint);
    }
}
