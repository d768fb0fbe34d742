package com.elveza.live.ui.anim;

import android.view.animation.Interpolator;

/**
 * Moves past the end and swings back around it a given number of times, the swings dying out
 * with the given time constant (a fraction of the animation): a spring that settles at 1.
 */
public class DampingInterpolator implements Interpolator {

  private final int mCount;
  private final float mDamping;
  private final float mEndError;

  public DampingInterpolator(int count, float damping) {
    mCount = count;
    mDamping = damping;
    mEndError = 1f - raw(1f);
  }

  private float raw(float t) {
    return (float) (1 - Math.exp(-t / mDamping) * Math.cos(2 * Math.PI * mCount * t));
  }

  @Override
  public float getInterpolation(float t) {
    // The residual swing at the end is spread over the run, so the value ends exactly at 1.
    return raw(t) + t * mEndError;
  }
}
