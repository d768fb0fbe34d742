/*
 * Draws a circular progress indicator with centred text in one of three looks chosen by type. ARC
 * draws a progress arc over a filled inner disc, SECTOR draws a wedge from the centre inside a
 * thin white ring, and ROUND fills a disc from the bottom up to the progress level. The inner
 * CircleAttribute holds every paint and both oval bounds. onSizeChanged computes those bounds,
 * with an inset that depends on type, and onDraw combines them with the fraction mSubCurProgress /
 * mMaxProgress. setType therefore has to be called before layout, because the ovals are not
 * recomputed when the type changes later.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;

/**
 * 弧形进度条
 * <p>
 */

public class CircleProgress extends View {

    //普通的弧形
    public final static int ARC = 0;
    //扇形
    public final static int SECTOR = 1;
    //圆角的弧形
    public final static int ROUND = 2;
    /**
     * Arguments for setSubStyle, choosing STROKE or FILL for the progress paint.
     */
    public final static int STOKE_STYLE = 3;
    public final static int FILL_STYLE = 4;

    //圆弧最大值
    private int mMaxProgress = 100;
    //圆弧当前进度
    private int mSubCurProgress;

    private String mText = "";
    private int type = ARC;

    private CircleAttribute mCircleAttribute;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultParam();
    }

    public CircleProgress(Context context) {
        this(context, null);
    }

    //初始化变量
    private void defaultParam() {
        mCircleAttribute = new CircleAttribute();
        // Replaces the field's initial 100, so the default full scale is 2000.
        mMaxProgress = 2000;
        mSubCurProgress = 0;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void setText(String text) {
        this.mText = text;
    }

    //绘制
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gives the fraction of a full turn, so progress 500 with max 2000 gives 90 degrees. A max
        // of 0 makes the float division produce Infinity or NaN.
        float sweepAngle = mSubCurProgress * 360f / mMaxProgress;
        Rect bounds = new Rect();
        mCircleAttribute.mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        // Centres the glyphs vertically in the oval. With oval top 0, bottom 100 and text bounds
        // top -20, bottom 4, baseline = (100 + 0 - 4 + 20) / 2 = 58, so the text spans 38 to 62
        // around the centre at 50.
        int baseline = (int) ((mCircleAttribute.mRoundOval.bottom + mCircleAttribute.mRoundOval.top - bounds.bottom - bounds.top) / 2);
        int textHeight = bounds.bottom - bounds.top;
        // Centre alignment makes the x passed to drawText the horizontal middle of the text.
        mCircleAttribute.mTextPaint.setTextAlign(Paint.Align.CENTER);
        switch (type) {
            case ARC:
                //画背景圆弧
                canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);
                //画前景圆弧
                canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, sweepAngle, false, mCircleAttribute.mSubPaint);
                // The inner disc in mMainPaints covers the middle, so the progress arc shows only
                // as the band between the two ovals.
                canvas.drawArc(mCircleAttribute.inRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mMainPaints);
                // ARC uses its own vertical offset, half the text height below the centre minus 3
                // pixels, instead of the computed baseline.
                canvas.drawText(mText, mCircleAttribute.mRoundOval.centerX(), mCircleAttribute.mRoundOval.centerY() + textHeight / 2 - 3, mCircleAttribute.mTextPaint);
                break;
            case SECTOR:
                // This changes the shared text paint, so white stays in effect for later draws.
                mCircleAttribute.mTextPaint.setColor(Color.WHITE);
                // mCenterX and mCenterY are filled only in changeRoundOval, which onSizeChanged
                // calls for SECTOR.
                canvas.drawCircle(mCircleAttribute.mCenterX, mCircleAttribute.mCenterY, DensityUtil.dpToPx(18), mCircleAttribute.mOutCirclePaint);
                //画背景圆弧
                canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);
                //画前景圆弧
                canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, sweepAngle, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mSubPaint);
                canvas.drawText(mText, mCircleAttribute.mRoundOval.centerX(), baseline, mCircleAttribute.mTextPaint);
                break;
            case ROUND:
                //画背景圆弧
                float top = (mCircleAttribute.mRoundOval.height() - mCircleAttribute.mRoundOval.height() * mSubCurProgress / mMaxProgress);
                mCircleAttribute.mTextPaint.setColor(Color.WHITE);

                canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);

                // Saving and restoring limits the clip to the full-disc draw below, so the text is
                // not clipped.
                canvas.save();
                RectF r = new RectF();
                r.set(mCircleAttribute.mRoundOval.left, top, mCircleAttribute.mRoundOval.right, mCircleAttribute.mRoundOval.bottom);
                canvas.clipRect(r);

                canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, true, mCircleAttribute.mSubPaint);
                canvas.restore();

                canvas.drawText(mText, mCircleAttribute.mRoundOval.centerX(), baseline, mCircleAttribute.mTextPaint);
                break;
            default:
                break;
        }
    }

    // 设置当前进度
    public void setSubCurProgress(int _progress) {
        // Unlike the colour and style setters, this triggers a redraw itself.
        mSubCurProgress = _progress;
        invalidate();

    }

    /**
     * Takes a colour resource id, not a colour value. There is no invalidate here, so the change
     * appears on the next draw.
     */
    public void setPaintColor(int colorResId) {
        mCircleAttribute.mSubPaint.setColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setBottomColor(int colorResId) {
        mCircleAttribute.mBottomPaint.setColor(ContextCompat.getColor(getContext(), colorResId));
    }


    public void setSubStyle(int place) {
        switch (place) {
            case STOKE_STYLE:
                mCircleAttribute.mSubPaint.setStyle(Paint.Style.STROKE);
                break;
            case FILL_STYLE:
                mCircleAttribute.mSubPaint.setStyle(Paint.Style.FILL);
                break;
            default:
                // Values other than STOKE_STYLE and FILL_STYLE fall back to STROKE.
                mCircleAttribute.mSubPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public void setType(int _type) {
        type = _type;
    }

    //测量View 的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int actualWidth = width;
        // The height follows the width to make a square, and resolveSize then honours each spec.
        // An EXACTLY 200 by EXACTLY 300 spec stays 200x300, while EXACTLY 200 by AT_MOST 300
        // becomes 200x200.
        int actualHeight = width;

        setMeasuredDimension(resolveSize(actualWidth, widthMeasureSpec), resolveSize(actualHeight, heightMeasureSpec));
    }

    //设置测量的圆弧Rect大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only SECTOR gets the extra 4dp inset and the centre and radius values.
        if (type == SECTOR) {
            mCircleAttribute.changeRoundOval(w, h);
        } else {
            mCircleAttribute.autoFix(w, h);
        }
    }


    class CircleAttribute {
        public boolean mBRoundPaintsFill = true;              //画笔是否为填充类型
        /**
         * Start angle in degrees for the progress arc. -90 is the top, and drawArc sweeps
         * clockwise from there.
         */
        public int mDrawPos = -90;       //0度角的位置, 默认是-90, 从正上方开始绘制

        public int mSubPaintColor = Color.parseColor("#b21da2ff");        //前景圆弧画笔的颜色
        public int mBottomPaintColor = Color.TRANSPARENT;    //后景圆弧画笔的颜色

        public int mMainPaintColor = Color.parseColor("#4D000000"); // 黑色
        public int mPaintWidth = 0;
        public RectF mRoundOval = new RectF();

        public RectF inRoundOval = new RectF();
        //两边距离的pixel
        public int mSidePaintInterval = 6;

        // 环形进度条中间文字
        public int mTextPaintColor = Color.parseColor("#FFFFFF"); //文字颜色
        public int mTextSize = DensityUtil.spToPx(12); // 文字大小

        public int mCenterX;
        public int mCenterY;
        public int mRadius;

        //画笔
        public Paint mMainPaints = new Paint();
        public Paint mSubPaint;
        public Paint mBottomPaint;
        public Paint mTextPaint;
        public Paint mOutCirclePaint;

        public CircleAttribute() {
            //主画笔 为中间填充的画笔
            mMainPaints.setAntiAlias(true);
            mMainPaints.setStyle(Paint.Style.FILL);
            mMainPaints.setColor(mMainPaintColor);

            //前景画笔
            mSubPaint = new Paint();
            mSubPaint.setAntiAlias(true);
            mSubPaint.setStyle(Paint.Style.STROKE);
            // Stroke width in raw pixels, not scaled by density.
            mSubPaint.setStrokeWidth(6);
            mSubPaint.setColor(mSubPaintColor);

            //底部画笔
            mBottomPaint = new Paint();
            mBottomPaint.setAntiAlias(true);
            mBottomPaint.setStyle(Paint.Style.FILL);
            mBottomPaint.setColor(mBottomPaintColor);

            //文字画笔
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(mTextPaintColor);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            //外面圆环
            mOutCirclePaint = new Paint();
            mOutCirclePaint.setAntiAlias(true);
            mOutCirclePaint.setColor(Color.WHITE);
            mOutCirclePaint.setStrokeWidth(DensityUtil.dpToPx(1.5f));
            mOutCirclePaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * 按照View的大小设置内外圆弧的Rect
         */
        public void autoFix(int w, int h) {
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();

                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();

                // With mPaintWidth 0, both inner insets reduce to mSidePaintInterval. A 100x100
                // view gets an inner oval from 6 to 94 and an outer oval from 3.2 to 96.8.
                inRoundOval.set(mPaintWidth / 2 + mSidePaintInterval, mPaintWidth / 2 + mSidePaintInterval,
                        w - mPaintWidth / 2 - mSidePaintInterval, h - mPaintWidth / 2 - mSidePaintInterval);
                mRoundOval.set(
                         3.2f,   3.2f,   w - 3.2f,   h - 3.2f);
        }

        public void changeRoundOval(int w, int h) {
            // Same layout as autoFix, shrunk by a further 4dp on every side.
            int l = DensityUtil.dpToPx(4);
            inRoundOval.set(mPaintWidth / 2 + mSidePaintInterval + l, mPaintWidth / 2 + mSidePaintInterval + l,
                    w - mPaintWidth / 2 - mSidePaintInterval - l, h - mPaintWidth / 2 - mSidePaintInterval - l);
            mRoundOval.set(
                    3.2f + l, 3.2f + l, w - 3.2f - l, h - 3.2f - l);
            mCenterX = CircleProgress.this.getMeasuredWidth() / 2;
            mCenterY = CircleProgress.this.getMeasuredHeight() / 2;
            // 设置半径
            mRadius = CircleProgress.this.getMeasuredWidth() / 2 - DensityUtil.dpToPx(3);
        }
    }
}
