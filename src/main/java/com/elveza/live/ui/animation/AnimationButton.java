/*
 * Each instance holds either a Morph (collapse, expand) or a RevealAnimator (reveal), never both.
 * For a morph, setListener only registers the end listener and start runs the animation. For a
 * reveal, setListener starts the animation itself and start does nothing.
 */
package com.elveza.live.ui.animation;

import android.app.Activity;
import android.view.View;

import com.elveza.live.ui.anim.AnimHelper;

/**
 * The confirm button collapses into the progress wheel and expands back; reveal spreads a colour
 * from the wheel and starts as soon as its listener is set.
 * @see AnimHelper
 */
public class AnimationButton {

  private final AnimHelper.Morph mMorph;
  private final AnimHelper.RevealAnimator mReveal;

  private AnimationButton(AnimHelper.Morph morph, AnimHelper.RevealAnimator reveal) {
    mMorph = morph;
    mReveal = reveal;
  }

  public static AnimationButton collapse(View button) {
    return new AnimationButton(AnimHelper.shrink(button), null);
  }

  public static AnimationButton expand(View button) {
    return new AnimationButton(AnimHelper.expand(button), null);
  }

  public static AnimationButton reveal(Activity activity, View from) {
    return new AnimationButton(null, AnimHelper.revealFrom(activity, from));
  }

  /**
   * Only a reveal uses the colour. It must be set before setListener, which starts the reveal and
   * resolves the colour then.
   */
  public AnimationButton setColor(int colorRes) {
    if (mReveal != null) {
      mReveal.color(colorRes);
    }
    return this;
  }

  public AnimationButton setListener(final AnimationListener listener) {
    AnimHelper.AnimListener end = new AnimHelper.AnimListener() {
      @Override
      public void onAnimationEnd() {
        listener.onAnimationEnd();
      }
    };
    // Each call on a reveal starts another reveal, which adds its own overlay to the screen.
    if (mReveal != null) {
      mReveal.start(end);
    } else {
      mMorph.listener(end);
    }
    return this;
  }

  /**
   * Does nothing for a reveal, which setListener has already started.
   */
  public void start() {
    if (mMorph != null) {
      mMorph.start();
    }
  }

  public interface AnimationListener {
    void onAnimationEnd();
  }
}
