/*
 * Draws a span's text over a rounded background drawable, padded by expandWidth and expandHeight.
 */
package com.elveza.emlive.user.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ImageSpan;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;

/**
 * 以圆角背景绘制文字的 ImageSpan
 */
public class TagImageSpan extends ImageSpan{
    public int expandWidth = 0;
    public int expandHeight = 0;

    public TagImageSpan(int expandWidth, int expandHeight) {
        super(getShape());
        this.expandWidth = expandWidth;
        this.expandHeight = expandHeight;
    }

    public TagImageSpan() {
        this(0,0);
    }



    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int width = getWidth(text,start,end,paint);
        int height = getHeight(paint);
        Drawable drawable = getDrawable();
        drawable.setBounds(0,0,width,height);
        // Shifts left by half the extra width so the padding is split evenly, and lowers the
        // bottom by half the extra height using integer division. With expandWidth 20 and
        // expandHeight 5, the background starts at x-10 and bottom+2.
        super.draw(canvas, text, start, end, x-expandWidth*0.5f, top, y, bottom + expandHeight/2, paint);
        canvas.drawText(text.subSequence(start,end).toString(),x,y,paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Leaves fm untouched, so the span widens the line but never changes its height.
        return getWidth(text,start,end,paint);
    }

    private int getWidth(CharSequence text, int start, int end, Paint paint) {
        // Example: text measuring 40.4 pixels with expandWidth 20 gives 40 + 20 = 60.
        return Math.round(paint.measureText(text,start,end))+expandWidth;
    }

    private int getHeight(Paint paint){
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        // The text's ascent-to-descent height is rounded up and then expandHeight is added; this
        // becomes the background's height in draw.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + expandHeight;
    }

    private static GradientDrawable getShape() {
        return (GradientDrawable) AppContextHolder.getContext().getResources().getDrawable(R.drawable.btn_corners_box_blue);
    }
}
