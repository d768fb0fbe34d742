/*
 * Draws five coloured circles that each fly from a start point to an end point along a quartic
 * Bezier curve and fade out near the end. start() builds the bubbles and their per-bubble control
 * points, then runs one ValueAnimator per bubble. Each update listener moves its bubble, sets its
 * alpha and calls invalidate(), and onDraw() paints whatever remains in the list. A bubble is
 * removed from the list on its final frame, so start() rebuilds all five only once the list is
 * empty.
 */
package com.elveza.modulelive.live.widget.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.DrawParams;
import com.elveza.modulelive.R;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends View {
    private static final String TAG = BubbleView.class.getSimpleName();
    /**
     * DrawParams is reused here: scaleX/scaleY hold the centre position, height the radius, width
     * the start delay and index the alpha.
     */
    private List<DrawParams> bubbles;
    private List<ValueAnimator> mValueAnimators;
    private boolean isStopped = false;
    /**
     * Picked by list position in onDraw(), so removing a bubble shifts the colours of the bubbles
     * after it.
     */
    private static int[] paintColors = new int[]{
            R.color.red,
            R.color.gold,
            R.color.blue,
            R.color.purple,
            R.color.white50};
    private Paint mPaint;
    /**
     * Inner control points P1 to P3 of each bubble's curve, indexed by bubble number 0 to 4. P0
     * and P4 are shared by all bubbles.
     */
    float[] Px1 = new float[5];
    float[] Px2 = new float[5];
    float[] Px3 = new float[5];
    float[] Py1 = new float[5];
    float[] Py2 = new float[5];
    float[] Py3 = new float[5];
    /**
     * Defaults give a start of (400, 1000) and an end of (600, 0) in view pixels; the setters keep
     * P0 and P4 in step.
     */
    private float mStartX = 400;
    float Px0 = mStartX;
    private float mStartY = 1000;
    float Py0 = mStartY;
    private float mEndX = 600;
    float Px4 = mEndX;
    private float mEndY = 0;
    float Py4 = mEndY;

    public BubbleView(Context context) {
        super(context);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bubbles = new ArrayList<>();
        mValueAnimators = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAlpha(200);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.gold));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public void start() {
        // Control points are computed here from the current start and end values, so the setters
        // must be called before start() to affect a new set of bubbles.
        if (bubbles == null || bubbles.size() == 0) {
            createBubbles();
            getPValues();
        }
        createAnimation();
    }

    public void stop() {
        for (ValueAnimator valueAnimator : mValueAnimators) {
            // end() drives each animator to its final value before the update listeners are
            // detached.
            valueAnimator.end();
            valueAnimator.removeAllUpdateListeners();
        }
        clearAnimation();
    }

    /**
     * Moves P0 immediately, but P1 to P3 are recalculated only on the next start() that rebuilds
     * the bubbles.
     */
    public void setStartX(float startX) {
        mStartX = startX;
        Px0 = mStartX;
    }

    public void setStartY(float startY) {
        mStartY = startY;
        Py0 = mStartY;
    }

    public void setEndX(float endX) {
        mEndX = endX;
        Px4 = mEndX;
    }

    public void setEndY(float endY) {
        mEndY = endY;
        Py4 = mEndY;
    }

    private void getPValues() {
        //气泡1
        Px1[0] = mStartX - DensityUtil.dp2px(120f);
        Px2[0] = mStartX - DensityUtil.dp2px(80f);
        Px3[0] = mStartX - DensityUtil.dp2px(20f);
        Py1[0] = mStartY - DensityUtil.dp2px(120f);
        // The y control points sit at fixed fractions of the travel. With defaults, Py2 is 1000 -
        // 400 = 600 and Py3 is 1000 - 800 = 200.
        Py2[0] = mStartY - (mStartY - mEndY) * 0.4f;
        Py3[0] = mStartY - (mStartY - mEndY) * 0.8f;
        //气泡2
        Px1[1] = mStartX / 3;
        Px2[1] = mStartX - mStartX / 4;
        Px3[1] = mStartX - mStartX / 6;
        Py1[1] = mStartY + DensityUtil.dp2px(100f);
        Py2[1] = mEndY + (mStartY - mEndY) / 2;
        Py3[1] = mEndY + (mStartY - mEndY) / 4;
        //气泡3
        Px1[2] = mStartX + mStartX / 4;
        Px2[2] = mStartX + mStartX / 5;
        Px3[2] = mStartX + mStartX / 6;
        Py1[2] = mStartY + DensityUtil.dp2px(100f);
        Py2[2] = mEndY + (mStartY - mEndY) / 2;
        Py3[2] = mEndY + (mStartY - mEndY) / 4;
        // 气泡4
        Px1[3] = mStartX + DensityUtil.dp2px(60f);
        Px2[3] = mStartX + DensityUtil.dp2px(30f);
        Px3[3] = mStartX + DensityUtil.dp2px(20f);
        Py1[3] = mStartY - DensityUtil.dp2px(60f);
        Py2[3] = mStartY - (mStartY - mEndY) * 0.4f;
        Py3[3] = mStartY - (mStartY - mEndY) * 0.8f;
        // 气泡5
        Px1[4] = mStartX;
        Px2[4] = mStartX;
        Px3[4] = mStartX;
        Py1[4] = mStartY - DensityUtil.dp2px(60f);
        Py2[4] = mStartY - (mStartY - mEndY) * 0.4f;
        Py3[4] = mStartY - (mStartY - mEndY) * 0.8f;
    }

    private void createBubbles() {
        // Radii are 13, 8, 5, 2 and 5 dp. Width 0 becomes a zero start delay in createAnimation().
        DrawParams bubble_1 = new DrawParams.Builder().withHeight(DensityUtil.dp2px(13f)).withWidth(0).withScaleX(mStartX).withScaleY(mStartY).build();
        DrawParams bubble_2 = new DrawParams.Builder().withHeight(DensityUtil.dp2px(8f)).withWidth(0).withScaleX(mStartX).withScaleY(mStartY).build();
        DrawParams bubble_3 = new DrawParams.Builder().withHeight(DensityUtil.dp2px(5f)).withWidth(0).withScaleX(mStartX).withScaleY(mStartY).build();
        DrawParams bubble_4 = new DrawParams.Builder().withHeight(DensityUtil.dp2px(2f)).withWidth(0).withScaleX(mStartX).withScaleY(mStartY).build();
        DrawParams bubble_5 = new DrawParams.Builder().withHeight(DensityUtil.dp2px(5f)).withWidth(0).withScaleX(mStartX).withScaleY(mStartY).build();
        bubbles.add(bubble_1);
        bubbles.add(bubble_2);
        bubbles.add(bubble_3);
        bubbles.add(bubble_4);
        bubbles.add(bubble_5);
    }

    private void createAnimation() {
        isStopped = false;
        int size = bubbles.size();
        for (int i = 0; i < size; i++) {
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            // Durations stagger by 80 ms, from 1000 ms for bubble 0 to 1320 ms for bubble 4.
            va.setDuration(1000 + i * 80);
            va.setRepeatCount(0);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            try {
                va.setStartDelay(bubbles.get(i).getWidth());//错开时间
                // The listener's index is the bubble's current list position, which selects its
                // control-point set.
                va.addUpdateListener(new BubbleAnimatorUpdateListener(i, bubbles.get(i)));
            } catch (IndexOutOfBoundsException e) {
                LogUtil.e(TAG, e.toString());
            }
            mValueAnimators.add(va);
            va.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        if (bubbles != null) {
            for (DrawParams bubble : bubbles) {
                canvas.save();
                // setColor() also sets alpha from the colour, so the per-bubble alpha has to be
                // applied after it.
                mPaint.setColor(ContextCompat.getColor(getContext(), paintColors[i]));
                mPaint.setAlpha(bubble.getIndex());
                canvas.drawCircle(bubble.getScaleX(), bubble.getScaleY(), bubble.getHeight(), mPaint);
                canvas.restore();
                i++;
            }
        }
    }

    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private DrawParams bubble;
        private BubbleViewListener bubbleViewListener;
        private int index;

        public BubbleAnimatorUpdateListener(int index, DrawParams bubble) {
            this.bubble = bubble;
            this.index = index;
        }

        public void setBubbleViewListener(BubbleViewListener bubbleViewListener) {
            this.bubbleViewListener = bubbleViewListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float t = (Float) valueAnimator.getAnimatedValue();

            float Px_1 = Px1[index];
            float Px_2 = Px2[index];
            float Px_3 = Px3[index];
            float Py_1 = Py1[index];
            float Py_2 = Py2[index];
            float Py_3 = Py3[index];

            if (isStopped) {
                valueAnimator.cancel();
                bubble.setScaleX(mEndX);
                bubble.setScaleY(mEndY);
            } else {
                // Quartic Bernstein form with weights 1, 4, 6, 4, 1. At t = 0.5 the weights are
                // 1/16, 4/16, 6/16, 4/16 and 1/16, so bubble 2 with defaults gets x = (400 + 533.3
                // + 1800 + 1333.3 + 600) / 16 ≈ 291.7.
                double xT = Px0 * Math.pow(1 - t, 4)
                        + 4 * Px_1 * t * Math.pow(1 - t, 3)
                        + 6 * Px_2 * Math.pow(t, 2) * Math.pow(1 - t, 2)
                        + 4 * Px_3 * (1 - t) * Math.pow(t, 3)
                        + Px4 * Math.pow(t, 4);

                float yT = (float) (Py0 * Math.pow(1 - t, 4)
                        + 4 * Py_1 * t * Math.pow(1 - t, 3)
                        + 6 * Py_2 * Math.pow(t, 2) * Math.pow(1 - t, 2)
                        + 4 * Py_3 * (1 - t) * Math.pow(t, 3)
                        + Py4 * Math.pow(t, 4));
                bubble.setScaleX((float) xT);
                bubble.setScaleY(yT);

                // Full opacity until t = 0.8, then 255 * (1 - 0.7t). That gives 112 just past 0.8,
                // 94 at t = 0.9 and 76 at t = 1.
                if (t > 0.8) {
                    bubble.setIndex((int) (255 * (1 - t * 0.7)));
                } else {
                    bubble.setIndex(255);
                }
            }
            // The final frame delivers exactly 1f, which removes the bubble so onDraw() stops
            // painting it. An attached listener is notified when three bubbles remain.
            if (1f == (float) valueAnimator.getAnimatedValue()) {//动画结束
                bubbles.remove(bubble);//气泡移除
                if (bubbleViewListener != null) {
                    if (bubbles.size() == 3) {
                        bubbleViewListener.onEndListener();
                    }
                }
            }
            // Redraws on every frame so the moved and faded bubbles appear.
            invalidate();
        }
    }

    public interface BubbleViewListener {
        void onEndListener();
    }
}
