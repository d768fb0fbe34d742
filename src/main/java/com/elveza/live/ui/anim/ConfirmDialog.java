package com.elveza.live.ui.anim;

import android.app.Activity;
import android.view.View;

/**
 * The confirm step of signing out. attachTo: the button shrinks on show, then the callback
 * confirms. create: a colour reveal from the view starts at once and confirms at its end.
 * @see AnimHelper
 */
public class ConfirmDialog {

  public static Builder attachTo(View button) {
    return new Builder(AnimHelper.shrink(button), null);
  }

  public static Builder create(Activity activity, View from) {
    final Builder builder = new Builder(null, AnimHelper.revealFrom(activity, from));
    // Posted, so the callback set right after create is in place when the reveal ends.
    from.post(new Runnable() {
      @Override
      public void run() {
        builder.show();
      }
    });
    return builder;
  }

  public interface Listener {
    void onConfirm();
  }

  public static class Builder {
    private final AnimHelper.Morph mMorph;
    private final AnimHelper.RevealAnimator mReveal;
    private Listener mListener;
    private boolean mShown;

    Builder(AnimHelper.Morph morph, AnimHelper.RevealAnimator reveal) {
      mMorph = morph;
      mReveal = reveal;
    }

    public Builder setColor(int colorRes) {
      if (mReveal != null) {
        mReveal.color(colorRes);
      }
      return this;
    }

    public Builder setCallback(Listener listener) {
      mListener = listener;
      return this;
    }

    public void show() {
      if (mShown) {
        return;
      }
      mShown = true;
      AnimHelper.AnimListener end = new AnimHelper.AnimListener() {
        @Override
        public void onAnimationEnd() {
          if (mListener != null) {
            mListener.onConfirm();
          }
        }
      };
      if (mMorph != null) {
        mMorph.listener(end).start();
      } else {
        mReveal.start(end);
      }
    }

    public void dismiss() {
      if (mReveal != null) {
        mReveal.cancel();
      }
    }
  }
}
