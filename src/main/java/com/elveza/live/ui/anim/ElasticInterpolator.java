package com.elveza.live.ui.anim;

/**
 * A {@link DampingInterpolator}: swings around the end value a number of times and settles.
 */
public class ElasticInterpolator extends DampingInterpolator {

  public ElasticInterpolator(int count, float damping) {
    super(count, damping);
  }
}
