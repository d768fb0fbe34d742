package com.elveza.live.ui.anim;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a number up from zero in a text view, ending on the value with two decimals.
 */
public class NumberAnimator {

  private static final long DURATION = 800;

  public static void showNumber(final TextView textView, float number) {
    ValueAnimator animator = ValueAnimator.ofFloat(0, number);
    animator.setDuration(DURATION);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        textView.setText(String.format(Locale.US, "%.2f", (float) animation.getAnimatedValue()));
      }
    });
    animator.start();
  }
}
