/*
 * Image span whose reported line metrics and drawing position center its drawable on the text's
 * vertical middle rather than its baseline.
 */
package com.elveza.modulebase.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * ImageSpan that draws its drawable vertically centered on the text line.
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // drawable图片实际高度
            int imgHeight = rect.bottom - rect.top;
            // Splits the image height around a quarter of the font height: an image of 40px with a
            // font of 20px gives top 15 and bottom 25, so ascent -25 and descent 15 span exactly
            // the image.
            int top = imgHeight / 2 - (pfm.bottom - pfm.top) / 4;
            int bottom = imgHeight / 2 + (pfm.bottom - pfm.top) / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is the bounds' right edge, so the drawable's bounds must be set before layout.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
        @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文本中线 - drawable高度 / 2
        int transY = ((y + fm.descent) + (y + fm.ascent)) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
