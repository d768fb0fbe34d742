/*
 * Animator listener that keeps the fragment's animationPaused flag true from animation start to
 * animation end, letting other fragment code see that an animation is in progress.
 */
package com.elveza.emlive.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RTMPBaseFragment$29 extends AnimatorListenerAdapter {
  final RTMPBaseFragment fragment;

  RTMPBaseFragment$29(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);
    fragment.animationPaused = false;
  }

  public void onAnimationStart(Animator animator) {
    super.onAnimationStart(animator);
    fragment.animationPaused = true;
  }
}
