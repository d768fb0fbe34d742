/*
 * A view that fills the lower half of an oval in one colour. The oval is 360dp wide and 360dp
 * times svRatio tall, centred horizontally on the view and shifted up by 360dp times svRatioCut.
 * Only the part of that half below the view's top edge shows. onMeasure computes the rectangle and
 * onDraw only paints it.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

public class SectorView extends View {

    private final String TAG = getClass().getName();

    private RectF mRectF;
    private Paint mPaint;
    private float mRatio;
    private float mRatioCut;

    public SectorView(Context context) {
        this(context, null);
    }

    public SectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectorView);
        if (typedArray != null) {
            // Both values default to 1. The one-argument constructor delegates here with null
            // attrs, so the defaults apply.
            mRatio = typedArray.getFloat(R.styleable.SectorView_svRatio, 1);
            mRatioCut = typedArray.getFloat(R.styleable.SectorView_svRatioCut, 1);
            typedArray.recycle();
        }
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.red_head));
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed only here, so setter changes take effect at the next measure. Ratio 1 with
        // cut 0.5 places the oval from -180dp to 180dp, and its lower half fills 0 to 180dp; a cut
        // of 1 puts the whole half above the view.
        mRectF.set(0, 0, DensityUtil.dpToPx(360), DensityUtil.dpToPx(360) * mRatio);
        mRectF.offset(-(DensityUtil.dpToPx(360) / 2 - getMeasuredWidth() / 2), -(DensityUtil.dpToPx(360) * mRatioCut));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles run clockwise from three o'clock, so 0 to 180 sweeps the lower half; useCenter
        // closes it into a filled shape.
        canvas.drawArc(mRectF, 0, 180, true, mPaint);
    }

    public float getmRatio() {
        return mRatio;
    }

    public void setmRatio(float mRatio) {
        this.mRatio = mRatio;
    }

    public float getmRatioCut() {
        return mRatioCut;
    }

    public void setmRatioCut(float mRatioCut) {
        this.mRatioCut = mRatioCut;
    }
}
