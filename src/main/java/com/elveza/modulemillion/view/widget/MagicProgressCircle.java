/*
 * Keeps a fraction clamped to 0..1 and draws it as a round-capped ring arc. setSmoothPercent
 * animates from the current fraction to a target by calling setPercent on every frame, so each
 * frame is clamped and invalidated. Only one animator runs at a time: a new smooth call cancels
 * the previous one and starts from wherever that one stopped.
 */
package com.elveza.modulemillion.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a percent (0..1) as an arc from the top, coloured from start to end colour.
 */
public class MagicProgressCircle extends View implements ISmoothTarget {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;
    private int mStartColor = Color.parseColor("#7B3FF2");
    private int mEndColor = Color.parseColor("#3A7BFF");
    private ValueAnimator mAnimator;

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicProgressCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6 dp. onDraw insets the arc rectangle by half of it so the ring stays
        // inside the view bounds.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        mEndColor = endColor;
        invalidate();
    }

    @Override
    public float getPercent() {
        return mPercent;
    }

    @Override
    public void setPercent(float percent) {
        // Example: 1.3 is stored as 1 and -0.2 as 0.
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    public void setSmoothPercent(float percent) {
        setSmoothPercent(percent, 200);
    }

    @Override
    public void setSmoothPercent(float percent, long duration) {
        // Cancelling first keeps two animators from setting the percent against each other.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from mPercent lets an interrupted animation carry on without a jump. The target
        // itself is not clamped, but every animated value is clamped through setPercent.
        mAnimator = ValueAnimator.ofFloat(mPercent, percent);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercent((float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // A new gradient is made on every draw so colour and size changes take effect. The sweep
        // begins at 0 degrees, three o'clock, and the rotation below turns it to the top together
        // with the arc.
        mPaint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, mStartColor, mEndColor));
        canvas.save();
        // Rotating -90 degrees about the centre makes angle 0 point up. For example, 0.25 draws 90
        // degrees, from twelve to three o'clock.
        canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);
        canvas.drawArc(mRect, 0, 360 * mPercent, false, mPaint);
        canvas.restore();
    }
}
