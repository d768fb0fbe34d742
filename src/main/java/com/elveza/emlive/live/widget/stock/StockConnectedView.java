/*
 * Animates one circle along a quadratic Bézier curve from a start point to an end point, fading it
 * near the end. Callers first call setStartEndPoint, which stores the endpoints and derives the
 * curve's middle control point. Then start() builds a Bubble at the start point and runs a 400 ms
 * ValueAnimator. Its update listener moves the bubble, sets its alpha and invalidates the view,
 * and onDraw paints the bubble with those values. When the animation value reaches 1 the listener
 * calls BubbleViewListener.onEndListener and hides the bubble.
 */
package com.elveza.emlive.live.widget.stock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.vote.Bubble;

public class StockConnectedView extends View {

    private Paint mPaint;
    /**
     * Stays null until start(), so onDraw draws nothing before the first run.
     */
    private Bubble mBubble;
    private float mStartX;
    private float mStartY;
    /**
     * mPx0/mPy0, mPx1/mPy1 and mPx2/mPy2 are the three control points of the quadratic curve,
     * filled by setStartEndPoint.
     */
    private float mPx0;// 第一个点的X坐标
    private float mPy0;// 第一个点的Y坐标
    private float mPx1;//贝塞尔第二个点的X坐标
    private float mPy1;//贝塞尔第二个点的Y坐标
    private float mPx2;// 第三个点的X坐标
    private float mPy2;// 第三个点的Y坐标
    private float mEndX;
    private float mEndY;
    private BubbleViewListener mStockBubbleViewListener;
    /**
     * Set false by each createBubble and true when a run reaches its end. An update that sees it
     * true cancels the animator and snaps the bubble to the end point.
     */
    private boolean isStoped = false;

    public interface BubbleViewListener {
        void onEndListener(StockConnectedView stockConnectedView);
    }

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

    // 启动动画
    public void start() {
        // The bubble must exist before createAnimation reads its delay and hands it to the
        // listener; createBubble reads mStartX/mStartY, so setStartEndPoint should already have
        // run.
        createBubble();
        createAnimation();
    }

    public void setBubbleViewListener(BubbleViewListener stockBubbleViewListener) {
        mStockBubbleViewListener = stockBubbleViewListener;
    }

    // 创建个小球
    private void createBubble() {
        isStoped = false;
        mBubble = new Bubble.Builder()
                .radius(DensityUtil.dpToPx(8.0f))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();
    }

    // 初始化动画的起始点和结束点
    public void setStartEndPoint(float startX, float startY, float endX, float endY) {
        mStartX = startX;
        mPx0 = startX;
        mStartY = startY;
        mPy0 = startY;
        mEndX = endX;
        mPx2 = endX;
        mEndY = endY;
        mPy2 = endY;

        // Example: start (0,0) and end (100,200) give a control point of 100 + (−100)·0.2 = 80 and
        // 0 − 200·0.2 = −40. That places it near the end's x and above the start's y, so the path
        // bulges outward.
        mPx1 = endX + (startX - endX) * 0.20f;
        mPy1 = startY - (endY - startY) * 0.20f;
    }

    private void createAnimation() {
        ValueAnimator exchangePosAnimator = ValueAnimator.ofFloat(0, 1);
        // AccelerateInterpolator(0.8f) maps the fraction t to t^1.6, so the bubble starts slowly
        // and speeds up, more gently than with factor 1.
        exchangePosAnimator.setDuration(400);
        exchangePosAnimator.setStartDelay(mBubble.getDelays());
        exchangePosAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
        BubbleAnimatorUpdateListener updateListener = new BubbleAnimatorUpdateListener(mBubble);
        updateListener.setBubbleViewListener(mStockBubbleViewListener);
        exchangePosAnimator.addUpdateListener(updateListener);
        exchangePosAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBubble != null) {
            canvas.save();
            // The colour is set before the alpha because setColor also replaces the paint's alpha
            // with the colour's own.
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            mPaint.setAlpha(mBubble.getAlphaValue());
            canvas.drawCircle(mBubble.getX(), mBubble.getY(), mBubble.getRadius(), mPaint);
            canvas.restore();
        }
    }

    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private Bubble bubble;
        private BubbleViewListener bubbleViewListener;

        public BubbleAnimatorUpdateListener(Bubble bubble) {
            this.bubble = bubble;
        }

        public void setBubbleViewListener(BubbleViewListener onBubbleViewListener) {
            this.bubbleViewListener = onBubbleViewListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float cursor = (float) animation.getAnimatedValue();
            if (isStoped) {
                animation.cancel();
                bubble.setX(mEndX);
                bubble.setY(mEndY);
            } else {
                // B(t) = (1−t)²P0 + 2t(1−t)P1 + t²P2. With the points from the example above at t
                // = 0.5: x = 0 + 2·80·0.25 + 0.25·100 = 65, and y = 0 + 2·(−40)·0.25 + 0.25·200 =
                // 30.
                float tx = (float) (mPx0 * Math.pow(1 - cursor, 2) + 2 * mPx1 * cursor * (1 - cursor) + Math.pow(cursor, 2) * mPx2);
                float ty = (float) (mPy0 * Math.pow(1 - cursor, 2) + 2 * mPy1 * cursor * (1 - cursor) + Math.pow(cursor, 2) * mPy2);
                bubble.setX(tx);
                bubble.setY(ty);

                // The bubble stays opaque up to cursor 0.8. Just past that, alpha is 255·(1 −
                // 0.56) ≈ 112, and at 1.0 it is (int)(255·0.3) = 76.
                if (cursor > 0.8){
                    bubble.setAlphaValue((int)(255*(1.0 - cursor*0.7)));
                }else {
                    bubble.setAlphaValue(255);
                }
            }
            // At the final value the caller is notified, the bubble is made fully transparent and
            // the run is marked stopped; the invalidate below repaints it as invisible.
            if (1.0f == cursor) {
                bubbleViewListener.onEndListener(StockConnectedView.this);
                bubble.setAlphaValue(0);
                isStoped = true;
            }
            invalidate();
        }

    }
}
