/*
 * Replacement span that draws its text range inside a rounded rectangle starting at the line top.
 * getSize sets the paint's text size and records the measured text width, which draw then reuses,
 * so draw depends on getSize having run first.
 */
package com.elveza.modulebase.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.haitunutil.DensityUtil;

public class RoundRectTextSpan extends ReplacementSpan {
    //Span背景色
    private int bgColor;
    //Span字体颜色
    private int textColor;
    private int textSizeDp;
    private int textWidth;
    private final int radius = 5;
    private final float radiusF = 5.0f;
    private final int padding = 6;
    private String text;
    private int textHeight;//文字高度
    private int lineCount = 1;
    private float paddingV;
    private float paddingH;


    public RoundRectTextSpan(int bgColor, int textColor, int textSizeDp) {
        this.paddingV = 4;
        this.paddingH = 4;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSizeDp = textSizeDp;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(DensityUtil.dp2px(textSizeDp));
        // 获取宽度
        Rect rect = new Rect();
        //获取字体宽度
        paint.getTextBounds(text.toString(), start, end, rect);
        textWidth = rect.width();
        textHeight = rect.height();
        this.text = text.toString();
        // Width is the text bounds plus 6dp, e.g. 40px of text at 2x density gives 52px.
        int size = textWidth+DensityUtil.dp2px(padding);
        paddingH = 4;
        paddingV = 4;
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics p = paint.getFontMetrics();
        // Height is the font's top-to-bottom span plus 6 raw pixels, while the horizontal padding
        // is 6dp; the corners use a 5px radius.
        RectF rectF = new RectF(x, top, x + textWidth + DensityUtil.dp2px(padding), top + p.bottom - p.top + padding);
        paint.setColor(bgColor);
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radiusF, radiusF, paint);
        paint.setColor(textColor);
        // Text starts half the 6dp padding in, and the baseline top - p.top puts the font's top on
        // the line top.
        canvas.drawText(text, start, end, x + DensityUtil.dp2px(padding) / 2f, top - p.top, paint);
    }
}
