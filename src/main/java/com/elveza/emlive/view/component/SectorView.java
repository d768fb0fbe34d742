/*
 * Draws a filled semi-ellipse in the red_head colour. It is the lower half of an oval 360dp wide
 * and 360dp times svRatio tall, centred horizontally on the view and shifted up by 360dp times
 * svRatioCut. Both attributes default to 1.
 */
package com.elveza.emlive.view.component;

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

/**
 * 扇形视图
 */
public class SectorView extends View {

    private final String TAG = getClass().getName();

    private Paint mPaint;
    private RectF mRectF;

    private float mRatio; //比例
    private float mRatioCut; //切割比例

    public SectorView(Context context) {
        this(context, null);
    }

    public SectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectorView);

        if(a!=null) {
            mRatio = a.getFloat(R.styleable.SectorView_svRatio, 1f);
            mRatioCut = a.getFloat(R.styleable.SectorView_svRatioCut, 1f);
            a.recycle();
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

        // For example, with svRatio 1 and svRatioCut 0.5 the oval spans -180dp to 180dp
        // vertically, so the drawn half hangs from the view's top edge down to 180dp. The
        // horizontal offset puts the oval's centre at half the measured width.
        mRectF.set(0, 0, DensityUtil.dpToPx(360), DensityUtil.dpToPx(360)*mRatio);
        mRectF.offset(-(DensityUtil.dpToPx(360)/2-getMeasuredWidth()/2), -(DensityUtil.dpToPx(360)*mRatioCut));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweeps 180 degrees clockwise from the 3 o'clock position, so the lower half of the oval
        // is filled as a wedge through its centre.
        canvas.drawArc(mRectF, 0, 180, true, mPaint);
    }
}
