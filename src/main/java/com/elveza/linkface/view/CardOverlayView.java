/*
 * Draws a card frame over the preview: a dimmed mask everywhere except a centered rectangle in
 * bank-card proportions, with a white border and a hint text below it. The frame is recomputed
 * from the view size on every draw.
 */
package com.elveza.linkface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 银行卡扫描覆盖层：半透明遮罩，中间留出卡片取景框
 */
public class CardOverlayView extends View {

    /** 银行卡宽高比 85.6mm x 54mm */
    private static final float CARD_RATIO = 85.6f / 54f;

    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();

    public CardOverlayView(Context context) {
        super(context);
        mMaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The frame takes 85% of the width; if that makes it taller than 80% of the height, the
        // height is capped and the width follows from the ratio. At 1920x1080, 1632 wide would
        // need about 1030 high, over 864, so it becomes 864 by about 1370.
        float frameW = w * 0.85f;
        float frameH = frameW / CARD_RATIO;
        if (frameH > h * 0.8f) {
            frameH = h * 0.8f;
            frameW = frameH * CARD_RATIO;
        }
        mFrame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
        // Four bands around the frame leave its inside undimmed.
        canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
        // The hint's baseline sits two text heights below the frame.
        canvas.drawText("请将银行卡放入框内", w / 2f, mFrame.bottom + mTextPaint.getTextSize() * 2, mTextPaint);
    }
}
