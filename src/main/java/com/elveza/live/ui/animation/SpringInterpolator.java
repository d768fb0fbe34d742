package com.elveza.live.ui.animation;

import com.elveza.live.ui.anim.DampingInterpolator;

/**
 * A {@link DampingInterpolator}: swings around the end value a number of times and settles.
 */
public class SpringInterpolator extends DampingInterpolator {

  public SpringInterpolator(int count, float damping) {
    super(count, damping);
  }
}
