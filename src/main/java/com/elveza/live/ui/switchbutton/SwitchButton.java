package com.elveza.live.ui.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb that slides to the right when on.
 * A tap asks the pre-checked listener first where one is set (it applies the change itself with
 * applyCheckedChange, e.g. after a confirmation); otherwise the switch flips at once. The user
 * listener hears only changes that come from a tap; setChecked and setCheckedImmediately from
 * code are silent to it.
 */
public class SwitchButton extends CompoundButton {

  private static final long ANIM_DURATION = 200;
  private static final int COLOR_ON = Color.parseColor("#4CD964");
  private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

  private OnUserCheckedChangeListener mOnUserCheckedChangeListener;
  private OnPreCheckedChangeListener mOnPreCheckedChangeListener;
  /** Where the thumb stands, 0 (off) to 1 (on). */
  private float mProgress;
  private ValueAnimator mAnimator;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF mRect = new RectF();

  public SwitchButton(Context context) {
    this(context, null);
  }

  public SwitchButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
    mProgress = isChecked() ? 1f : 0f;
  }

  public void setmOnUserCheckedChangeListener(OnUserCheckedChangeListener listener) {
    mOnUserCheckedChangeListener = listener;
  }

  public void setOnPreCheckedChangeListener(OnPreCheckedChangeListener listener) {
    mOnPreCheckedChangeListener = listener;
  }

  @Override
  public boolean performClick() {
    if (mOnPreCheckedChangeListener != null) {
      // The click sound and accessibility event, without the toggle that CompoundButton makes.
      boolean handled = callOnClickWithoutToggle();
      mOnPreCheckedChangeListener.onPreCheckedChange(isChecked(), true, true);
      return handled;
    }
    boolean handled = super.performClick();
    if (mOnUserCheckedChangeListener != null) {
      mOnUserCheckedChangeListener.onUserCheckedChanged(isChecked());
    }
    return handled;
  }

  private boolean callOnClickWithoutToggle() {
    playSoundEffect(android.view.SoundEffectConstants.CLICK);
    return callOnClick();
  }

  /** Flips the switch as the pre-checked listener decided; a change from a tap tells the user listener. */
  public void applyCheckedChange(boolean fromTouchEvent, boolean animate) {
    boolean checked = !isChecked();
    setChecked(checked, animate);
    if (fromTouchEvent && mOnUserCheckedChangeListener != null) {
      mOnUserCheckedChangeListener.onUserCheckedChanged(checked);
    }
  }

  public void setCheckedImmediately(boolean checked) {
    setChecked(checked, false);
  }

  @Override
  public void setChecked(boolean checked) {
    setChecked(checked, true);
  }

  private void setChecked(boolean checked, boolean animate) {
    super.setChecked(checked);
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    float target = checked ? 1f : 0f;
    if (animate && isAttachedToWindow()) {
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
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
        resolveSize((int) (30 * density), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float height = getHeight();
    float radius = height / 2f;
    mRect.set(0, 0, getWidth(), height);
    mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
    canvas.drawRoundRect(mRect, radius, radius, mPaint);
    float inset = height / 15f;
    float cx = radius + (getWidth() - 2 * radius) * mProgress;
    mPaint.setColor(Color.WHITE);
    canvas.drawCircle(cx, radius, radius - inset, mPaint);
  }

  private static int blend(int from, int to, float fraction) {
    int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
    int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
    int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
    return Color.rgb(r, g, b);
  }

  public interface OnUserCheckedChangeListener {
    void onUserCheckedChanged(boolean isChecked);
  }

  public interface OnPreCheckedChangeListener {
    /** A tap asks to flip the switch; checked is the state it has now. */
    void onPreCheckedChange(boolean checked, boolean fromTouchEvent, boolean animate);
  }
}
