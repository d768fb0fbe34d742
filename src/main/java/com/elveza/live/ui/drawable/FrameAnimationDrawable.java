package com.elveza.live.ui.drawable;

import android.graphics.drawable.AnimationDrawable;

/**
 * The frames of one gift animation, played once through.
 */
public class FrameAnimationDrawable extends AnimationDrawable {

  public FrameAnimationDrawable() {
    setOneShot(true);
  }
}
