/*
 * Draws one filled blue dot with an 8 dp radius that flies along a quadratic Bézier curve from a
 * start point to an end point over 400 ms, fading near the end. Callers set the points with
 * setStartEndPoint, set a BubbleViewListener, then call start. start builds the DrawParams bubble
 * at the start point and runs a ValueAnimator. On each frame the inner update listener writes
 * position and alpha into that shared bubble and invalidates, and onDraw reads them back. At t = 1
 * the listener is notified, the dot goes fully transparent and isStoped is set.
 */
package com.elveza.modulelive.live.widget.stock;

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
import com.elveza.modulelive.R;

public class StockConnectedView extends View {

    private float mPx0, mPy0;     //起始
    private float mPx1, mPy1;   //控制点
    private float mPx2, mPy2;    //终点
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;

    private DrawParams mBubble;

    private BubbleViewListener mStockBubbleViewListener;

    private Paint mPaint;
    private boolean isStoped = false;  //标识气泡动画是否已停止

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

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAlpha(200);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * Call setStartEndPoint first, because createBubble places the dot at mStartX/mStartY. Set the
     * listener first too, because createAnimation copies it into the update listener, which calls
     * it at t = 1.
     */
    public void start() {
        createBubble();
        createAnimation();
    }

    public void setBubbleViewListener(BubbleViewListener bubbleViewListener) {
        mStockBubbleViewListener = bubbleViewListener;
    }

    private void createBubble() {
        isStoped = false;
        mBubble = new DrawParams.Builder()
                .withWidth(0)
                .withHeight(DensityUtil.dp2px(8))
                .withScaleX(mStartX)
                .withScaleY(mStartY)
                .build();
    }

    /**
     * 设置开始和结束的坐标
     */
    public void setStartEndPoint(float startX, float startY, float endX, float endY) {
        mPx0 = mStartX = startX;
        mPy0 = mStartY = startY;
        mPx2 = mEndX = endX;
        mPy2 = mEndY = endY;
        // The control point is 20% of the way back from the end toward the start in x. In y it
        // lies beyond the start, away from the end, by 20% of the vertical distance. Example:
        // start (100, 500) and end (300, 100) give control (260, 580), so the dot first moves down
        // before rising.
        mPx1 = (mStartX - mEndX) * 0.2f + mEndX;
        mPy1 = mStartY - (mEndY - mStartY) * 0.2f;
    }

    private void createAnimation() {
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(400);
        // The delay in ms is the bubble width value, built as 0, so the animation begins at once.
        va.setStartDelay(mBubble.getWidth());
        va.setInterpolator(new AccelerateInterpolator(0.8f));
        BubbleAnimatorUpdateListener listener = new BubbleAnimatorUpdateListener(mBubble);
        listener.setBubbleViewListener(mStockBubbleViewListener);
        va.addUpdateListener(listener);
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBubble != null) {
            canvas.save();
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            // setColor also resets alpha from the colour, so the bubble's index must be applied
            // after it as the alpha; index 0 makes the dot invisible.
            mPaint.setAlpha(mBubble.getIndex());
            canvas.drawCircle(mBubble.getScaleX(), mBubble.getScaleY(), mBubble.getHeight(), mPaint);
            canvas.restore();
        }
    }

    /**
     * 按二阶贝塞尔曲线计算气泡的位置
     */
    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private DrawParams bubble;
        private BubbleViewListener bubbleViewListener;

        public BubbleAnimatorUpdateListener(DrawParams drawParams) {
            this.bubble = drawParams;
        }

        public void setBubbleViewListener(BubbleViewListener bubbleViewListener) {
            this.bubbleViewListener = bubbleViewListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float t = (float) animation.getAnimatedValue();
            if (isStoped) {
                animation.cancel();
                bubble.setScaleX(mEndX);
                bubble.setScaleY(mEndY);
            } else {
                float scaleX = 0.0f, scaleY = 0.0f;
                // Quadratic Bézier (1-t)²·P0 + 2t(1-t)·P1 + t²·P2. With the example points, t =
                // 0.5 gives x = 25 + 130 + 75 = 230 and y = 125 + 290 + 25 = 440.
                scaleX = (float) (mPx0 * Math.pow(1 - t, 2) + mPx1 * 2 * t * (1 - t) + Math.pow(t, 2) * mPx2);
                scaleY = (float) (mPy0 * Math.pow(1 - t, 2) + mPy1 * 2 * t * (1 - t) + Math.pow(t, 2) * mPy2);
                bubble.setScaleX(scaleX);
                bubble.setScaleY(scaleY);
                // The dot stays fully opaque until t passes 0.8, then alpha is 255·(1 - 0.7t). For
                // example, t = 0.9 gives 94 and t = 1 gives 76, before the end step sets 0.
                if (t > 0.8) {
                    bubble.setIndex((int) (255 * (1 - t * 0.7)));
                } else {
                    bubble.setIndex(255);
                }
            }
            // The interpolator maps 1 to exactly 1, so this runs on the last frame. The listener
            // is called here and must be set by then.
            if (1.0f == t) {
                bubbleViewListener.onEndListener(StockConnectedView.this);
                bubble.setIndex(0);
                isStoped = true;
            }
            invalidate();
        }
    }

    public interface BubbleViewListener {
        void onEndListener(StockConnectedView stockView);
    }

}
