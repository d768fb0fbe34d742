package com.elveza.live.ui.anim;

/**
 * A {@link DampingInterpolator}: swings around the end value a number of times and settles.
 */
public class CountScaleInterpolator extends DampingInterpolator {

  public CountScaleInterpolator(int count, float damping) {
    super(count, damping);
  }
}
