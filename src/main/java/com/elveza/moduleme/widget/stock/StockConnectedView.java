/*
 * Animates a filled circle along a quadratic Bezier curve from a start point to an end point over
 * 400 ms, fading it near the end. setStartEndPoint must run first to fix the curve's three points.
 * start() then builds a fresh DrawParams bubble and a ValueAnimator whose update listener moves
 * the bubble and redraws the view. When the value reaches 1, the listener notifies the
 * BubbleViewListener and marks the animation stopped through the isStoped flag, which the view and
 * the listener share.
 */
package com.elveza.moduleme.widget.stock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.DrawParams;
import com.elveza.moduleme.R;

/**
 * 功能：股票关联的动画效果类
 * 说明：沿二阶贝塞尔曲线从起点移动到终点，控制点的偏移由arcPoint决定
 */
public class StockConnectedView extends View {
    /**
     * 动画监听器
     */
    public interface BubbleViewListener {
        /**
         * 动画结束
         */
        void onEndListener(StockConnectedView v);
    }

    /**
     * The current circle: onDraw reads scaleX and scaleY as its centre, height as its radius and
     * index as its alpha.
     */
    private DrawParams mBubble;
    private Paint mPaint;

    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    /**
     * Bezier start, control and end points; the control point P1 is derived in setStartEndPoint.
     */
    private float mPx0;
    private float mPy0;
    private float mPx1;
    private float mPy1;
    private float mPx2;
    private float mPy2;
    private BubbleViewListener mStockBubbleViewListener;
    /**
     * 动画停止标识
     */
    private boolean isStoped = false;


    public StockConnectedView(Context context) {
        super(context);
        initPaint();
    }

    public StockConnectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StockConnectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 设置画笔属性
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAlpha(200);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }


    /**
     * 进行动画准备
     */
    public void start() {
        // setStartEndPoint and setBubbleViewListener must be called before this, because the
        // bubble copies the start point and the listener is captured when the animator is built.
        createBubble();
        createAnimation();

    }


    /**
     * 设置监听器
     */
    public void setBubbleViewListener(BubbleViewListener listener) {
        mStockBubbleViewListener = listener;
    }

    /**
     * 参数初始化
     */
    private void createBubble() {
        // Clears the stop flag so that a restart animates along the curve instead of snapping to
        // the end.
        isStoped = false;
        mBubble = new DrawParams.Builder()
                .withWidth(0)
                .withHeight(DensityUtil.dpToPx(8.0F))
                .withScaleX(mStartX)
                .withScaleY(mStartY).build();
    }

    /**
     * @param x0 起点x值
     * @param y0 起点y值
     * @param x2 终点x值
     * @param y2 终点y值
     */
    public void setStartEndPoint(float x0, float y0, float x2, float y2) {
        mStartX = x0;
        mPx0 = x0;
        mStartY = y0;
        mPy0 = y0;
        mEndX = x2;
        mPx2 = x2;
        mEndY = y2;
        mPy2 = y2;
        float arcPoint = 0.2f;
        // The control point's x lies 20% of the way back from the end toward the start. Its y lies
        // 20% of the vertical span beyond the start, away from the end. For example, start (0,100)
        // and end (200,300) give P1 (160,60), so the path bows upward before dropping.
        mPx1 = (mStartX - mEndX) * arcPoint + mEndX;
        mPy1 = mStartY - (mEndY - mStartY) * arcPoint;
    }


    /**
     * 动画设置函数
     */
    private void createAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(400L);
        // The bubble is built with width 0, so this delay is 0 ms.
        valueAnimator.setStartDelay(mBubble.getWidth());
        valueAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
        BubbleAnimatorUpdateListener updateListener = new BubbleAnimatorUpdateListener(mBubble);
        updateListener.setBubbleViewListener(mStockBubbleViewListener);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBubble != null) {
            canvas.save();
            // setColor also replaces the alpha, so the bubble's alpha must be applied after it.
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            mPaint.setAlpha(mBubble.getIndex());
            canvas.drawCircle(mBubble.getScaleX(), mBubble.getScaleY(), mBubble.getHeight(), mPaint);
            canvas.restore();
        }
    }

    /**
     * VALUEANIMATOR监听器，二阶贝塞尔曲线函数
     */
    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private DrawParams bubble;
        private BubbleViewListener bubbleViewListener;

        public BubbleAnimatorUpdateListener(DrawParams child) {
            this.bubble = child;
        }

        public void setBubbleViewListener(BubbleViewListener listener) {
            bubbleViewListener = listener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (float) animation.getAnimatedValue();
            // Once the flag is set, any further frame cancels the animator and pins the circle at
            // the end point.
            if (isStoped) {
                animation.cancel();
                bubble.setScaleX(mEndX);
                bubble.setScaleY(mEndY);
            } else {
                // This is the quadratic Bezier B(t) = (1-t)²P0 + 2t(1-t)P1 + t²P2. At fraction 0.5
                // with the example points, x = 0.25*0 + 0.5*160 + 0.25*200 = 130.
                float x = (float) (mPx0 * Math.pow(1 - fraction, 2) + 2 * mPx1 * fraction * (1 - fraction) + mPx2 * Math.pow(fraction, 2));
                float y = (float) (mPy0 * Math.pow(1 - fraction, 2) + 2 * mPy1 * fraction * (1 - fraction) + mPy2 * Math.pow(fraction, 2));
                bubble.setScaleX(x);
                bubble.setScaleY(y);
                // Alpha stays 255 up to fraction 0.8 and then drops to 255*(1-0.7t), so 0.9 gives
                // 94 and 1.0 gives 76.
                if (fraction > 0.8) {
                    bubble.setIndex((int) (255 * (1 - fraction * 0.7)));
                } else {
                    bubble.setIndex(255);
                }
            }
            // On the frame where the value reaches 1, the listener is told, the circle becomes
            // fully transparent and the stop flag is set.
            if (1f == fraction) {
                bubbleViewListener.onEndListener(StockConnectedView.this);
                bubble.setIndex(0);
                isStoped = true;
            }
            invalidate();
        }
    }

}
