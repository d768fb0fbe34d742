package com.elveza.live.ui;

/**
 * Same as {@link AnimatorAdapter}: callers override only the callbacks they need.
 */
public class AnimatorEndAdapter extends AnimatorAdapter {
}
