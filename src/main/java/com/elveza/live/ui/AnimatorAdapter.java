package com.elveza.live.ui;

import android.animation.AnimatorListenerAdapter;

/**
 * No-op animator listener, so subclasses override only the callbacks they need.
 */
public class AnimatorAdapter extends AnimatorListenerAdapter {
}
