/*
 * Animation listener whose three callbacks do nothing, so subclasses such as AnimationEndAdapter
 * override only the ones they need.
 */
package com.elveza.live.ui;

import android.view.animation.Animation;

public class AnimationListenerAdapter implements Animation.AnimationListener {

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
