package com.elveza.live.ui.animator;

/**
 * Same as {@link com.elveza.live.ui.anim.ItemAnimator}: changed rows update in place without a flicker.
 */
public class ItemAnimator extends com.elveza.live.ui.anim.ItemAnimator {
}
