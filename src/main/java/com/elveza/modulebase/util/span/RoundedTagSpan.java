/*
 * Replacement span that draws a fixed-size rounded tag with its text in bold 8dp, using sizes from
 * TagSizeUtil. The background step records bgCenterY and the text step centers on it, so draw must
 * keep that order.
 */
package com.elveza.modulebase.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.TagSizeUtil;

public class RoundedTagSpan extends ReplacementSpan {
    private int textColor;
    private int bgColor;
    private int textSizeDp;
    private final int cornerRadius = DensityUtil.dp2px(1f);
    private int bgHeight = TagSizeUtil.getTagHeight();
    private int bgWidth = TagSizeUtil.getTagWidth();
    private int gap = DensityUtil.dp2px(3.5f);
    private int textWidth;
    private float bgCenterY;

    /**
     * Field initializers run first; the constructor then sets bgWidth and gap by mode: the
     * simplified width with a 3.5dp gap, or the full tag width with a 4dp gap.
     */
    public RoundedTagSpan(int bgColor, int textColor, int textSizeDp, boolean simplifySpan) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSizeDp = textSizeDp;
        if (simplifySpan) {
            bgWidth = TagSizeUtil.getSimplifiedTagWidth();
            gap = DensityUtil.dp2px(3.5f);
        } else {
            bgWidth = TagSizeUtil.getTagWidth();
            gap = DensityUtil.dp2px(4f);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width ignores the text; only the chosen bgWidth counts.
        return bgWidth;
    }

    /**
     * 画背景颜色
     */
    private void drawTagBackground(Canvas canvas, float x, float baseline, Paint paint) {
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        // This text size only sets the font metrics for placing the box: its top is 1dp above the
        // ascent and its height is bgHeight.
        paint.setTextSize(DensityUtil.dp2px(textSizeDp));
        Paint.FontMetrics fm = paint.getFontMetrics();
        RectF rect = new RectF(x, baseline + fm.ascent - DensityUtil.dp2px(1f), bgWidth + x, baseline + fm.ascent - DensityUtil.dp2px(1f) + bgHeight);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        bgCenterY = rect.centerY();
    }

    /**
     * 画文字内容
     */
    private void drawTagText(Canvas canvas, CharSequence text, int start, int end, float x, float baseline, Paint paint) {
        paint.setColor(textColor);
        paint.setColor(textColor);
        paint.setTextSize(DensityUtil.dp2px(8f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();

        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), start, end, rect);
        textWidth = rect.width();
        // Center alignment makes x the text's middle, so the text's left edge sits gap from the
        // tag's left: with gap 8px and 20px text, the center is x + 18. The baseline puts the
        // glyph middle on bgCenterY.
        canvas.drawText(text.toString().substring(start, end), x + gap + textWidth * 0.5f, bgCenterY - (fm.ascent + fm.descent) / 2, paint);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawTagBackground(canvas, x, y, paint);
        drawTagText(canvas, text, start, end, x, y, paint);
    }
}
