package com.elveza.live.ui;

/**
 * Same as {@link AnimatorAdapter}: callers override only the callbacks they need.
 */
public class SimpleAnimatorListener extends AnimatorAdapter {
}
