package com.elveza.live.ui.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates added, removed and moved items, but not changed ones, so a row that updates in place
 * does not flicker.
 */
public class ItemAnimator extends DefaultItemAnimator {

  public ItemAnimator() {
    setSupportsChangeAnimations(false);
  }
}
