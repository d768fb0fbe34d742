/*
 * A text span that replaces its characters with a fixed-size rounded badge holding an icon and the
 * text. getSize sets the paint to 10dp text, measures the span, and caches the width and the whole
 * text string. draw then paints the background, the bitmap and the text, picking horizontal
 * offsets from where the first space falls in that cached string. draw relies on getSize having
 * run first for the same text.
 */
package com.elveza.emlive.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.DensityUtil;

/**
 * 自定义的Span，支持圆角和自定义text padding
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final String TAG = "RoundedBackgroundSpan";
    /**
     * Corner radius in pixels, not dp, since drawRoundRect takes it as given.
     */
    private final int CORNER_RADIUS = 5;
    private final float mHeightPadding = 5;
    private int mBackgroundColor;
    private int mTextColor;
    private int mDrawableResId;
    private int mWidth;
    /**
     * Base horizontal padding in dp. getSize adds it once to the measured width, and draw scales
     * it into the icon and text offsets.
     */
    private final int mPadding = 4;
    private int paddingUnit = 1;
    private String mLevel;
    private float mPaddingStart = mPadding;
    private float mPaddingEnd = mPadding;

    public RoundedBackgroundSpan(
            @ColorInt int backgroundColor,
            @ColorInt int textColor,
            @DrawableRes int drawableResId) {
        super();
        this.mBackgroundColor = backgroundColor;
        this.mTextColor = textColor;
        this.mDrawableResId = drawableResId;
    }

    /**
     * 根据文字大小计算Span Size
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Changes the shared paint's size, so the text drawn later in draw uses 10dp as well.
        paint.setTextSize(DensityUtil.dpToPx(10));
        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), start, end, rect);
        mWidth = rect.width();
        // Caches the full CharSequence, not just start to end; draw searches this string for the
        // first space.
        mLevel = text.toString();
        int extraPaddingHorizontal = DensityUtil.dpToPx(mPadding);
        int canvasSizeHorizontal = mWidth + extraPaddingHorizontal;
        // draw() derives both offsets from mPadding on every call, so repeated draws stay the
        // same.
        mPaddingStart = mPadding;
        mPaddingEnd = mPadding;
        return canvasSizeHorizontal;
    }

    /**
     * 绘制Span
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {

        float spaceWidth = mWidth;

        // A quarter of the line height left over beyond the font spacing, e.g. a 40px line with
        // 24px spacing gives 4px.
        float viewSpaceHeight = (bottom - top - paint.getFontSpacing()) / 4;

        // The badge is always 32dp by 14dp, whatever width getSize returned. With the 4px example,
        // its top sits 12px minus 2.5dp below the line top.
        RectF rect = new RectF(
                x,
                3 * viewSpaceHeight - DensityUtil.dpToPx(2.5f) + top,
                x + DensityUtil.dpToPx(32),
                3 * viewSpaceHeight - DensityUtil.dpToPx(2.5f) + top + DensityUtil.dpToPx(14));

        // 画圆角背景
        paint.setColor(mBackgroundColor);
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);

        paint.setColor(mTextColor);
        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), mDrawableResId);
        // The drawable resource must be a bitmap, as it is cast directly to BitmapDrawable.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        // Offsets in dp depend on the index of the first space. At 1, the icon sits at 5dp and the
        // text at 20dp; at 2, the icon is at 4dp and the text at 16dp. Otherwise, including when
        // there is no space, the icon is at 3dp and the text at 12.8dp. So "3 abc" puts the text
        // 20dp from x.
        int num = mLevel.indexOf(" ");
        if (num == 1) {
            mPaddingStart = mPadding + paddingUnit;
            mPaddingEnd = mPadding * 5;
        } else if (num == 2) {
            mPaddingStart = mPadding;
            mPaddingEnd = mPadding * 4;
        } else {
            mPaddingStart = mPadding - paddingUnit;
            mPaddingEnd = mPadding * 3.2f;
        }
        // The icon's vertical position uses integer division: a bottom of 60 and a 30px bitmap
        // give 60 - 30 - 10 = 20.
        canvas.drawBitmap(bitmap, x + DensityUtil.dpToPx(mPaddingStart), bottom - bitmap.getHeight() - (bottom - bitmap.getHeight()) / 3, paint);

        // 画文字
        canvas.drawText(text, start, end, x + DensityUtil.dpToPx(mPaddingEnd), y - viewSpaceHeight / 2 - DensityUtil.dpToPx(0.5f), paint);
    }

    /**
     * Scales the paint so the text's bounds are desiredWidth wide, in proportion to a 48px trial
     * size. Text measuring 96px at size 48, with 48px desired, ends at size 24.
     */
    private static void setTextSizeForWidth(Paint paint, float desiredWidth,
                                            String text) {

        // Pick a reasonably large value for the test.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();

        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }
}
