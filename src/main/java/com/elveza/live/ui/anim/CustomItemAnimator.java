package com.elveza.live.ui.anim;

/**
 * Same as {@link ItemAnimator}: changed rows update in place without a flicker.
 */
public class CustomItemAnimator extends ItemAnimator {
}
