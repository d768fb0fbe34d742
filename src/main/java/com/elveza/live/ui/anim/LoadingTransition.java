/*
 * Wraps AnimHelper's animations. collapse and expand hold a Morph that start runs and listener
 * observes. reveal returns a Reveal that runs its colour animation as soon as start is called.
 * Both adapt OnEndListener through wrap. Reveal.cancel removes the overlay, and its listener is
 * then not called.
 */
package com.elveza.live.ui.anim;

import android.app.Activity;
import android.view.View;

/**
 * The sign-in button collapses into the loading wheel and expands back; on success a colour
 * reveal from the wheel leads to the next screen.
 * @see AnimHelper
 */
public class LoadingTransition {

  private final AnimHelper.Morph mMorph;

  private LoadingTransition(AnimHelper.Morph morph) {
    mMorph = morph;
  }

  public static LoadingTransition collapse(View button) {
    return new LoadingTransition(AnimHelper.shrink(button));
  }

  public static LoadingTransition expand(View button) {
    return new LoadingTransition(AnimHelper.expand(button));
  }

  public static Reveal reveal(Activity activity, View from) {
    return new Reveal(AnimHelper.revealFrom(activity, from));
  }

  /**
   * Replaces any listener set before; the listener must not be null, since wrap calls it without a
   * check.
   */
  public LoadingTransition listener(OnEndListener listener) {
    mMorph.listener(wrap(listener));
    return this;
  }

  public void start() {
    mMorph.start();
  }

  /**
   * Shared by the morph and the reveal; the adapter forwards the single end call unchanged.
   */
  private static AnimHelper.AnimListener wrap(final OnEndListener listener) {
    return new AnimHelper.AnimListener() {
      @Override
      public void onAnimationEnd() {
        listener.onEnd();
      }
    };
  }

  public interface OnEndListener {
    void onEnd();
  }

  public static class Reveal {
    private final AnimHelper.RevealAnimator mAnimator;

    Reveal(AnimHelper.RevealAnimator animator) {
      mAnimator = animator;
    }

    /**
     * Must come before start, because the colour resource is resolved when the reveal starts.
     */
    public Reveal color(int colorRes) {
      mAnimator.color(colorRes);
      return this;
    }

    public void start(OnEndListener listener) {
      mAnimator.start(wrap(listener));
    }

    /**
     * Stops the reveal and removes its overlay; the listener given to start is not called.
     */
    public void cancel() {
      mAnimator.cancel();
    }
  }
}
