/*
 * Draws a round check box whose look follows one value, mProgress, between 0 and 1. Each draw
 * paints the unchecked ring, and paints the filled circle and tick only while mProgress is above
 * zero. setChecked stores the new state at once, stops any running animation, and then either sets
 * mProgress straight to its end value or animates it there. The Checkable setChecked never
 * animates; toggle always does.
 */
package com.elveza.live.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: a ring in the unchecked colour, or a filled circle with a tick when checked.
 * A change made with animate grows the checked circle in.
 */
public class SmoothCheckBox extends View implements Checkable {

  private static final long ANIM_DURATION = 200;

  private boolean mChecked;
  private int mColorChecked = Color.parseColor("#FB4846");
  private int mColorUnchecked = Color.parseColor("#DFDFDF");
  /**
   * 0 means unchecked and draws the ring alone, 1 means fully checked; the filled circle's radius
   * is the view's radius times this value.
   */
  private float mProgress;
  private ValueAnimator mAnimator;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path mTick = new Path();

  public SmoothCheckBox(Context context) {
    this(context, null);
  }

  public SmoothCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  public boolean isChecked() {
    return mChecked;
  }

  @Override
  public void setChecked(boolean checked) {
    setChecked(checked, false);
  }

  public void setChecked(boolean checked, boolean animate) {
    mChecked = checked;
    // The old animator is cancelled first, so its update listener stops writing mProgress while
    // the new change runs toward another target.
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    float target = checked ? 1f : 0f;
    if (animate) {
      // The animation starts from the current mProgress, not from 0 or 1, so reversing mid-run
      // continues from where the circle is: at 0.4, unchecking animates 0.4 to 0.
      mAnimator = ValueAnimator.ofFloat(mProgress, target);
      mAnimator.setDuration(ANIM_DURATION);
      mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          mProgress = (float) animation.getAnimatedValue();
          invalidate();
        }
      });
      mAnimator.start();
    } else {
      mProgress = target;
      invalidate();
    }
  }

  @Override
  public void toggle() {
    setChecked(!mChecked, true);
  }

  public void setColorUnchecked(int color) {
    mColorUnchecked = color;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    // The radius is half the smaller side and the stroke an eighth of it: an 80x64 view gives
    // centre (40,32), radius 32 and stroke 4, and the ring is drawn at radius 28, so its outer
    // edge sits at 30, inside the view.
    float radius = Math.min(cx, cy);
    float stroke = radius / 8f;
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(stroke);
    mPaint.setColor(mColorUnchecked);
    canvas.drawCircle(cx, cy, radius - stroke, mPaint);
    if (mProgress > 0) {
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(mColorChecked);
      canvas.drawCircle(cx, cy, radius * mProgress, mPaint);
      mTick.reset();
      // The tick's points are fixed fractions of the radius, not of mProgress, so the tick appears
      // at full size on the first frame that the circle shows.
      mTick.moveTo(cx - radius * 0.45f, cy);
      mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
      mTick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
      // Back to STROKE for the tick; the stroke width set above still applies.
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setColor(Color.WHITE);
      canvas.drawPath(mTick, mPaint);
    }
  }
}
