/*
 * Draws a filled half-ellipse in one fixed colour. onMeasure sizes an oval 360dp wide and 360dp ×
 * mRatio tall, centres it on the view's width and lifts it by 360dp × mRatioCut. onDraw then fills
 * the oval's lower half as a wedge from its centre.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulebase.R;

/**
 * 扇形
 */
public class SectorView extends View {

    private final String TAG = getClass().getName();
    private Paint mPaint;
    private RectF mRectF;
    private float mRatio;
    private float mRatioCut;

    public SectorView(Context context) {
        super(context);
        // Without attributes both ratios stay 0, which gives a zero-height oval until the setters
        // are called.
        init(null);
    }

    public SectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectorView);
        if (a != null) {
            mRatio = a.getFloat(R.styleable.SectorView_svRatio, 1f);
            mRatioCut = a.getFloat(R.styleable.SectorView_svRatioCut, 1f);
            a.recycle();
        }

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 画笔为消除锯齿
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.red_head));
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRectF.set(0, 0, DensityUtil.dpToPx(360f), DensityUtil.dpToPx(360f) * mRatio);
        // Example at 3 px per dp with mRatio 1, mRatioCut 0.5 and a 900 px wide view: rect
        // 0,0,1080,1080 shifts by -90,-540 to -90,-540,990,540, so the flat edge lies on the
        // view's top.
        mRectF.offset(-(DensityUtil.dpToPx(360f) / 2 - getMeasuredWidth() / 2), -(DensityUtil.dpToPx(360f) * mRatioCut));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweeping 180 degrees clockwise from 3 o'clock covers the lower half, and useCenter true
        // closes it into a filled wedge.
        canvas.drawArc(mRectF, 0, 180, true, mPaint);
    }

    public float getmRatio() {
        return mRatio;
    }

    public void setmRatio(float mRatio) {
        // The setters neither re-measure nor redraw, so a new ratio only takes effect at the next
        // measure pass.
        this.mRatio = mRatio;
    }

    public float getmRatioCut() {
        return mRatioCut;
    }

    public void setmRatioCut(float mRatioCut) {
        this.mRatioCut = mRatioCut;
    }
}
