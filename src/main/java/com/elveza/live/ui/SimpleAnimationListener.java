package com.elveza.live.ui;

/**
 * Same as {@link AnimationListenerAdapter}: callers override only onAnimationEnd (or start).
 */
public class SimpleAnimationListener extends AnimationListenerAdapter {
}
