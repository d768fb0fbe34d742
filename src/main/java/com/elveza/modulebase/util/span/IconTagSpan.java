/*
 * Replaces a text range with a fixed-width tag: a rounded background, an icon bitmap at its left
 * and the range's text after the icon. draw paints the background first because that step records
 * bgCenterY, which the label step then uses to center the text vertically. The width reported to
 * the layout comes from TagSizeUtil, not from the text.
 */
package com.elveza.modulebase.util.span;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.TagSizeUtil;
import com.tencent.bugly.crashreport.BuglyLog;

public class IconTagSpan extends ReplacementSpan {
    private int number;
    private int bgColor;
    private int textColor;
    private int textSizeDp;
    private int textSize;
    private int textWidth;
    private int tagWidth;
    private int iconGap;
    private final int spacing=2;
    private int tagHeight;
    private Bitmap icon;
    private float bgCenterY;

    public IconTagSpan(int number, int bgColor, int textColor, int iconRes, int textSizeDp) {
        iconGap = DensityUtil.dp2px(2f);
        tagWidth = TagSizeUtil.getIconTagWidth();
        tagHeight = DensityUtil.dp2px(12f);
        // number only selects the label size: below 100 it is 8dp, from 100 upward 6dp.
        if(number<100){
            textSize = DensityUtil.dp2px(8f);
        }else{
            textSize = DensityUtil.dp2px(6f);
        }
        this.number = number;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSizeDp = textSizeDp;
        // When decoding runs out of memory the error is logged and icon stays null.
        try {
            icon = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), iconRes);
        }catch (OutOfMemoryError error){
            BuglyLog.e("RoundedBackgroundSpan","BitmapFactory.decodeResource out of  memory");
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return tagWidth;
    }

    /**
     * 画背景颜色
     */
    private void drawBackground(Canvas canvas, float x, float baseline, Paint paint) {
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.dp2px(textSizeDp));

        Paint.FontMetrics fm = paint.getFontMetrics();
        // The box top sits 1dp above the ascent of a font at textSizeDp, and its height is the
        // fixed tagHeight (12dp) rather than the font height.
        RectF rect = new RectF(x, baseline + fm.ascent - DensityUtil.dp2px(1f),tagWidth + x, baseline + fm.ascent - DensityUtil.dp2px(1f)+tagHeight);
        canvas.drawRoundRect(rect, 2, 2, paint);
        bgCenterY = rect.centerY();
    }

    /**
     * 画文字内容
     */
    private void drawLabel(Canvas canvas, CharSequence text, int start, int end, float x, float baseline, Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // 计算出图片绘制的高度
        float dy = ((fm.ascent + fm.descent) - icon.getHeight()) * 0.5f;
        canvas.drawBitmap(icon, x+iconGap, baseline + dy-DensityUtil.dp2px(1f), paint);

        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), start, end, rect);
        textWidth = rect.width();
        // With center alignment the x given is the text's middle: two icon gaps plus icon width
        // plus half the text width. The baseline bgCenterY - (ascent + descent) / 2 puts the glyph
        // middle on the box center.
        canvas.drawText(text.toString().substring(start,end), x+iconGap*2 + icon.getWidth() + textWidth*0.5f, bgCenterY - (fm.ascent + fm.descent) / 2, paint);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawBackground(canvas, x, y, paint);
        drawLabel(canvas, text, start, end, x, y, paint);
    }
}
