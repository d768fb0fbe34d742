/*
 * Wraps a Morph: shrink and restore choose the direction, setListener turns a Callback into the
 * morph's end listener, and start runs the morph. The callback fires once, when the width
 * animation ends.
 */
package com.elveza.live.ui.anim;

import android.view.View;

/**
 * Shrinks a submit button into the progress wheel's place, and restores it.
 * @see AnimHelper
 */
public class ButtonAnimator {

  private final AnimHelper.Morph mMorph;

  private ButtonAnimator(AnimHelper.Morph morph) {
    mMorph = morph;
  }

  public static ButtonAnimator shrink(View button) {
    return new ButtonAnimator(AnimHelper.shrink(button));
  }

  public static ButtonAnimator restore(View button) {
    return new ButtonAnimator(AnimHelper.expand(button));
  }

  /**
   * callback must not be null: it is called without a check when the morph ends. A second call
   * replaces the earlier listener.
   */
  public ButtonAnimator setListener(final Callback callback) {
    mMorph.listener(new AnimHelper.AnimListener() {
      @Override
      public void onAnimationEnd() {
        callback.onFinish();
      }
    });
    return this;
  }

  public void start() {
    mMorph.start();
  }

  public interface Callback {
    void onFinish();
  }
}
