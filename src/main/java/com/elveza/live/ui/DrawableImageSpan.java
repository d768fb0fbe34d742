/*
 * An image span that leaves the text line metrics unchanged and centres its drawable vertically
 * against the text. The drawable is held through a weak reference and fetched again from ImageSpan
 * only after it has been collected.
 */
package com.elveza.live.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class DrawableImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    public DrawableImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        Drawable d = resolveDrawable();
        Rect rect = d.getBounds();

        // Copying the paint's metrics keeps the line as tall as the text, so a tall drawable does
        // not make the line taller.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable b = resolveDrawable();
        canvas.save();
        // The drawable's bottom is first placed on the line bottom, then shifted by half of
        // (intrinsic height minus text height). For example, bottom 100, bounds bottom 40,
        // intrinsic height 40, ascent -30 and descent 8 give 60 + (40 - 8 - 30) / 2 = 61.
        int transY = bottom - b.getBounds().bottom;
        int ltransY = b.getIntrinsicHeight();
        int ascent = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;
        transY += (ltransY - descent + ascent) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable resolveDrawable() {
        Drawable d = cachedDrawable == null ? null : cachedDrawable.get();
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }
        return d;
    }
}
