/*
 * ImageSpan that paints a rounded background drawable behind its own text, then draws the text on
 * top. The background is sized to the measured text plus expandWidth and expandHeight. getSize
 * reports the same width, so the line makes room for the horizontal padding.
 */
package com.elveza.moduleme.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ImageSpan;

import com.elveza.android.util.AppContext;
import com.elveza.moduleme.R;

/**
 * 圆角的ImageSpan
 **/
public class TagImageSpan extends ImageSpan {

    //扩展宽度
    public int expandWidth = 0;

    //扩展高度
    public int expandHeight = 0;

    public TagImageSpan(int width, int height) {
        super(getShape());
        this.expandWidth = width;
        this.expandHeight = height;
    }

    public TagImageSpan() {
        this(0, 0);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int width = getWidth(text, start, end, paint);
        final int height = getHeight(paint);

        // Bounds are reset on every draw because the width depends on the text passed to each
        // call.
        getDrawable().setBounds(0, 0, width, height);

        // Shifting x left by half of expandWidth centres the text. For text 40 px wide with
        // expandWidth 20, the box is 60 px wide and starts at x-10, leaving 10 px on each side.
        // The bottom moves down by expandHeight / 2 in integer math, so an expandHeight of 7 gives
        // 3.
        super.draw(canvas, text, start, end, x - expandWidth * 0.5F, top, y, bottom + expandHeight / 2, paint);

        String textStr = text.subSequence(start, end).toString();
        canvas.drawText(textStr, x, y, paint); //绘制图片上的文字
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span does not change the line's ascent or descent.
        return getWidth(text, start, end, paint);
    }

    private int getWidth(CharSequence text, int start, int end, Paint paint) {
        int contentWidth = Math.round(paint.measureText(text, start, end));
        return contentWidth + expandWidth;
    }

    private int getHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int contentHeight = (int) Math.ceil(fm.descent - fm.ascent);
        return contentHeight + expandHeight;
    }

    private static GradientDrawable getShape() {
        return (GradientDrawable) AppContext.getAppContext().getResources().getDrawable(R.drawable.btn_corners_box_blue);
    }

}
