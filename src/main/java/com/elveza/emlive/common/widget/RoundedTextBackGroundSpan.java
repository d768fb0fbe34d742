/*
 * A text span drawn as a rounded box behind its text, sized to the text rather than fixed. getSize
 * sets the shared paint to 16dp text, caches the measured bounds and returns the text width plus
 * 6dp. draw reuses the cached width for the box and draws the text with the paint's current size
 * in the text color.
 */
package com.elveza.emlive.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.haitunutil.DensityUtil;

public class RoundedTextBackGroundSpan extends ReplacementSpan {
    private static final String TAG = "RoundedBackgroundSpan";
    /**
     * Corner radius in pixels, passed to drawRoundRect unchanged.
     */
    private final int CORNER_RADIUS = 5;
    private final float mHeightPadding = 5;
    private int mBackgroundColor;
    private int mTextColor;
    private int mWidth;
    private int mHeight;

    /**
     * Horizontal padding in dp, split evenly on both sides of the text.
     */
    private final int mPadding = 6;
    private int paddingUnit = 1;
    private String mLevel;
    private float mPaddingStart = 4;
    private float mPaddingEnd = 4;

    public RoundedTextBackGroundSpan(
            @ColorInt int backgroundColor,
            @ColorInt int textColor) {
        super();
        this.mBackgroundColor = backgroundColor;
        this.mTextColor = textColor;
    }

    /**
     * 根据文字大小计算Span Size
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Sets the text size on the same paint the layout later passes to draw, so measuring and
        // drawing both use 16dp.
        paint.setTextSize(DensityUtil.dpToPx(16));
        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), start, end, rect);
        mWidth = rect.width();
        mHeight = rect.height();
        mLevel = text.toString();
        int extraPaddingHorizontal = DensityUtil.dpToPx(mPadding);

        int canvasSizeHorizontal = mWidth + extraPaddingHorizontal;
        mPaddingStart = 4;
        mPaddingEnd = 4;
        return canvasSizeHorizontal;
    }

    /**
     * 绘制Span
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {

        float spaceWidth = mWidth;

        // A quarter of the line height beyond the font spacing; half of it lifts the baseline. For
        // example, a 40px line with 24px spacing raises the text by 2px.
        float viewSpaceHeight = (bottom - top - paint.getFontSpacing()) / 4;

        // The box is 6dp wider than the text, matching getSize, and 6px below the line bottom.
        // The text is centred horizontally in that box.
        RectF rect = new RectF(
                x,
                top,
                mWidth + x + DensityUtil.dpToPx(mPadding),
                bottom + 6);

        // 画圆角背景
        paint.setColor(mBackgroundColor);
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);

        paint.setColor(mTextColor);

        // 画文字
        canvas.drawText(text, start, end, x + DensityUtil.dpToPx(mPadding) / 2f, y - viewSpaceHeight / 2, paint);
    }
}
