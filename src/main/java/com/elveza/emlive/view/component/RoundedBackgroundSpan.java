/*
 * Draws a level badge as a text span: getSize measures the span's text at 10dp and reports its
 * width plus 4dp. draw then paints a rounded rectangle of a fixed 32dp by 14dp, an icon from a
 * drawable resource, and the text over them. draw reads the text that getSize stored, so getSize
 * must run first for the same span. draw also works out the icon and text offsets from the
 * position of the first space in that text.
 */
package com.elveza.emlive.view.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.DensityUtil;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private static final String TAG = "RoundedBackgroundSpan";
    private final int CORNER_RADIUS = 5;
    private final float mHeightPadding = 5;

    private final int mPadding = 4;

    private int mBackgroundColor;

    private int mDrawableResId;

    private int mWidth;

    private int mTextColor;

    private int paddingUnit=1;

    private float mPaddingEnd = mPadding;

    private float mPaddingStart = mPadding;

    /**
     * Scales the paint's text size so the text's measured width matches desiredWidth. For example,
     * if the text is 192px wide at size 48 and 96px is wanted, the size becomes 48 * 96 / 192 =
     * 24.
     */
    private static void setTextSizeForWidth(Paint paint, float desiredWidth, String text) {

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

    private String mLevel;

    public RoundedBackgroundSpan(int color,int textcolor,int iconRes) {
        mBackgroundColor = color;
        mTextColor = textcolor;
        mDrawableResId = iconRes;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Measurement is always done at 10dp, whatever text size the incoming paint had.
        paint.setTextSize(DensityUtil.dpToPx(10));
        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), start, end, rect);
        mWidth = rect.width();
        // Keeps the whole text, not just start..end; draw later searches it for the first space.
        mLevel = text.toString();
        int size = mWidth + DensityUtil.dpToPx(mPadding);
        // reset the paddings adjusted in draw()
        mPaddingStart = mPadding;
        mPaddingEnd = mPadding;
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        float textHeight = bottom - top - paint.getFontSpacing();
        float textHeightThird = textHeight / 4;
        float left;
        left = x;
        // The background is 32dp wide whatever width getSize returned, and 14dp tall. Its top sits
        // three quarters of the way down the leftover height (bottom - top minus font spacing),
        // raised by a further 2.5dp.
        RectF rect = new RectF(left, top + textHeightThird * 3 - DensityUtil.dpToPx(mHeightPadding / 2), x + DensityUtil.dpToPx(32), top + textHeightThird * 3 - DensityUtil.dpToPx(mHeightPadding / 2)
                + DensityUtil.dpToPx(14));
        paint.setColor(mBackgroundColor);
        // Clears any shadow on the paint so the rectangle, icon and text are drawn without one.
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
        paint.setColor(mTextColor);
        BitmapDrawable levelDrawable = (BitmapDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(),mDrawableResId);
        Bitmap levelIcon = levelDrawable.getBitmap();
        int indexOf = mLevel.indexOf(" ");
        mPaddingStart = mPadding;
        mPaddingEnd = mPadding;
        // If the first space is at index 1, the icon goes at 5dp and the text at 20dp. At index 2,
        // the icon goes at 4dp and the text at 16dp. At any other index, including -1 for no
        // space, the icon goes at 3dp and the text at 12.8dp.
        if(indexOf==1){
            mPaddingStart+=paddingUnit;
            mPaddingEnd*=5;
        }else if(indexOf==2){
            mPaddingStart=4;
            mPaddingEnd*=4;
        }else {
            mPaddingStart-=paddingUnit;
            mPaddingEnd*=3.2f;
        }
        // The icon's top is placed at two thirds of (bottom - icon height), so it sits a third of
        // that gap above the bottom-aligned position.
        canvas.drawBitmap(levelIcon, x+DensityUtil.dpToPx(mPaddingStart), bottom-levelIcon.getHeight()-(bottom-levelIcon.getHeight())/3, paint);
        canvas.drawText(text, start, end, x + DensityUtil.dpToPx(mPaddingEnd), y - textHeightThird /2 - DensityUtil.dpToPx(0.5f), paint);

    }
}
