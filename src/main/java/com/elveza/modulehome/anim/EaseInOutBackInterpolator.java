/*
 * Back ease-in-out curve that dips below 0 near the start and overshoots above 1 near the end. For
 * example, input 0.5 gives p = 1, which takes the second branch and returns 0.5.
 */
package com.elveza.modulehome.anim;

import android.view.animation.Interpolator;

/**
 * Back 缓动的 ease-in-out 插值
 */
public class EaseInOutBackInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float s = 1.70158f;
        float p = input * 2;
        if (p < 1) {
            return 0.5f * (p * p * (((s *= 1.525f) + 1) * p - s));
        }
        return (0.5f * ((p -= 2) * p * (((s *= 1.525f) + 1) * p + s) + 2));
    }
}
