/*
 * Draws a circular progress indicator whose look is chosen by type. Type 0 sweeps a stroked arc
 * clockwise from the top over a background disc, then covers the middle with a smaller filled
 * disc. Type 1 draws a white ring at the centre and a wedge-shaped arc, and type 2 fills the
 * circle from the bottom up to the progress level. PaintHolder owns every paint and both drawing
 * rectangles; onSizeChanged recomputes them and picks the inset layout from type at that moment,
 * so setType(1) must come before layout to get the extra inset and the centre point. Only
 * setSubCurProgress triggers a redraw, and the other setters show at the next draw.
 */
package com.elveza.live.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;

public class CircleProgress extends View {
    private PaintHolder paints;
    /**
     * Replaced by 2000 in init, so a new view scales progress to 2000 until setMaxProgress is
     * called.
     */
    private int maxProgress = 100;
    private int subProgress;
    /**
     * Measured and drawn in every onDraw, so it must not be null.
     */
    private String text = "";

    /*进度条样式  0默认   type =1 全砌  type=2蒙版 */
    private int type = 0;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paints = new PaintHolder();
        maxProgress = 2000;
        subProgress = 0;
    }

    /**
     * Does not redraw, and must be non-zero because onDraw divides by it.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweep angle in degrees: subProgress 500 of 2000 gives 90, a quarter turn clockwise from
        // startAngle.
        float subMax = subProgress * 360f / maxProgress;
        Rect bounds = new Rect();
        paints.textPaint.getTextBounds(text, 0, text.length(), bounds);
        int textHeight = bounds.bottom - bounds.top;
        // Baseline that centres the text's measured bounds on the arc rectangle: with the arc
        // spanning 0..100 and bounds top -20, bottom 4, it is (100 - 4 + 20) / 2 = 58, so the
        // glyphs cover 38..62 around the centre 50.
        int textPos = (int) ((paints.arcRect.bottom + paints.arcRect.top - bounds.bottom - bounds.top) / 2f);
        paints.textPaint.setTextAlign(Paint.Align.CENTER);
        switch (type) {
            case 0:
                // Order matters: the background disc goes first, the stroked arc over it, then the
                // mainPaint disc in the smaller outerRect hides the interior and leaves the ring
                // visible before the text is drawn on top.
                canvas.drawArc(paints.arcRect, 0, 360, paints.useCenter, paints.bottomPaint);
                canvas.drawArc(paints.arcRect, paints.startAngle, subMax, false, paints.progressPaint);
                canvas.drawArc(paints.outerRect, 0, 360, paints.useCenter, paints.mainPaint);
                // Unlike textPos, this baseline is the centre plus half the text height (halved in
                // integer arithmetic) less 3 px.
                canvas.drawText(text, paints.arcRect.centerX(), paints.arcRect.centerY() + textHeight / 2 - 3, paints.textPaint);
                break;
            case 1:
                // Overrides any colour from setTextStyle on every draw of this type.
                paints.textPaint.setColor(Color.WHITE);
                // The ring is stroked with dotPaint at a fixed 18 dp radius around the centre
                // stored by updateBoundsAndCenter.
                canvas.drawCircle(paints.centerX, paints.centerY, DensityUtil.dpToPx(18), paints.dotPaint);
                canvas.drawArc(paints.arcRect, 0, 360, paints.useCenter, paints.bottomPaint);
                // useCenter joins the arc to the centre: a wedge outline with the stroke style, or
                // a filled pie slice after setSubStyle(4).
                canvas.drawArc(paints.arcRect, paints.startAngle, subMax, paints.useCenter, paints.progressPaint);
                canvas.drawText(text, paints.arcRect.centerX(), textPos, paints.textPaint);
                break;
            case 2:
                //画底下
                //计算在下方填充区域
                float textTop = paints.arcRect.height() - paints.arcRect.height() * subProgress / maxProgress;
                paints.textPaint.setColor(Color.WHITE);
                canvas.drawArc(paints.arcRect, 0, 360, paints.useCenter, paints.bottomPaint);
                //只画出想要裁剪的进度部分。
                canvas.save();

                RectF rectF = new RectF();
                rectF.set(paints.arcRect.left, textTop, paints.arcRect.right, paints.arcRect.bottom);

                canvas.clipRect(rectF);
                canvas.drawArc(paints.arcRect, 0, 360, true, paints.progressPaint);
                canvas.restore();
                canvas.drawText(text, paints.arcRect.centerX(), textPos, paints.textPaint);
                break;
            default:
                break;
        }
    }

    public void setSubCurProgress(int subCurProgress) {
        this.subProgress = subCurProgress;
        invalidate();
    }


    /**
     * Takes a colour resource id resolved through ContextCompat, not an ARGB value; none of the
     * colour setters redraw.
     */
    public void setPaintColor(int color) {
        paints.progressPaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    public void setMainPaintColor(@ColorRes int color) {
        paints.mainPaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * The text's colour (a colour resource id) and size in pixels.
     */
    public void setTextStyle(@ColorRes int color, int textSize) {
        paints.textPaint.setColor(ContextCompat.getColor(getContext(), color));
        paints.textPaint.setTextSize(textSize);
    }

    public void setBottomColor(int color) {
        paints.bottomPaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Style 4 fills the progress paint, so type 0's arc and type 1's wedge become solid; 3 and any
     * other value stroke it.
     */
    public void setSubStyle(int style) {
        switch (style) {
            case 3:
                paints.progressPaint.setStyle(Paint.Style.STROKE);
                break;
            case 4:
                paints.progressPaint.setStyle(Paint.Style.FILL);
                break;
            default:
                paints.progressPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * An inner, non-static class so its bound calculations can read the view's padding and
     * measured size.
     */
    class PaintHolder {
        public Paint mainPaint;
        public Paint progressPaint;   //画笔，画进度
        public Paint bottomPaint;     //画底部背景
        public Paint textPaint;
        public Paint dotPaint;
        public int centerX;           //中心点横坐标，用于type=1 画动点
        public int centerY;           //中心点纵坐标，用于type=1
        public int radius;            //半径，用于type=1 动点

        public boolean useCenter = true;
        /**
         * -90 starts the sweep at 12 o'clock, since canvas angles start at 3 o'clock and grow
         * clockwise.
         */
        public int startAngle = -90; //启示角度
        /**
         * These colour and size fields only seed the paints in the constructor; changing them
         * later does not affect drawing.
         */
        public int progressColor = Color.parseColor("#b21da2ff");
        public int bottomColor = 0x00000000;
        public int mainColor = Color.parseColor("#4D000000");
        public int borderWidth = 0;
        public RectF arcRect = new RectF();
        public RectF outerRect = new RectF();
        public int inset = 6;
        public int textColor = Color.parseColor("#FFFFFF");
        public int textSize = DensityUtil.spToPx(12);

        public PaintHolder() {
            mainPaint = new Paint();
            mainPaint.setAntiAlias(true);
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setColor(mainColor);

            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(6);
            progressPaint.setColor(progressColor);

            bottomPaint = new Paint();
            bottomPaint.setAntiAlias(true);
            bottomPaint.setStyle(Paint.Style.FILL);
            bottomPaint.setColor(bottomColor);

            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);

            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(Color.WHITE);
            dotPaint.setStrokeWidth(DensityUtil.dpToPx(1.5f));
            dotPaint.setStyle(Paint.Style.STROKE);
        }

        public void updateBounds(int w, int h) {     //非浮动球的情况
            // outerRect is inset by half the border plus inset, which is 6 px with the defaults.
            outerRect.set(borderWidth / 2 + inset,
                    borderWidth / 2 + inset,
                    w - borderWidth / 2 - inset,
                    h - borderWidth / 2 - inset);

            int left = getPaddingLeft();
            int right = getPaddingRight();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();
            // The 3.2 px inset keeps the 6 px progress stroke inside the view: for w = 100 the arc
            // runs 3.2..96.8 and its stroke 0.2..99.8, while outerRect sits at 6..94.
            arcRect.set(
                    3.2f,
                    3.2f,
                    w - 3.2f,
                    h - 3.2f);
        }

        public void updateBoundsAndCenter(int w, int h) {
            // In the type 1 layout both rectangles shrink by a further 4 dp per side, and the
            // centre comes from the measured size, which onMeasure sets before onSizeChanged runs.
            int dx = DensityUtil.dpToPx(4);
            outerRect.set(borderWidth / 2 + inset + dx,
                    borderWidth / 2 + inset + dx,
                    w - borderWidth / 2 - inset - dx,
                    h - borderWidth / 2 - inset - dx);
            arcRect.set(
                    3.2f + dx,
                    3.2f + dx,
                    w - 3.2f - dx,
                    h - 3.2f - dx);
            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;
            radius = getMeasuredWidth() / 2 - DensityUtil.dpToPx(3);


        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are resolved from the width, so the view asks to be square; an exact
        // height spec still wins through resolveSize.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(w, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // type picks the layout only here, so changing it after layout keeps the old rectangles
        // until the size changes again.
        if (type == 1)
            paints.updateBoundsAndCenter(w, h);
        else
            paints.updateBounds(w, h);

    }


}
