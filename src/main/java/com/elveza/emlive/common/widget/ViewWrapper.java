package com.elveza.emlive.common.widget;

import android.view.View;

/**
 * Exposes the alpha, scale and translation of one View through getter and setter pairs, each
 * forwarding straight to that view. The view passed in is stored without a null check, so every
 * accessor needs a non-null target.
 */
public class ViewWrapper {
    private View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    public float getAlpha() {
        return mTarget.getAlpha();
    }

    public void setAlpha(float alpha) {
        mTarget.setAlpha(alpha);
    }

    public float getScaleX() {
        return mTarget.getScaleX();
    }

    public void setScaleX(float scaleX) {
        mTarget.setScaleX(scaleX);
    }

    public float getScaleY() {
        return mTarget.getScaleY();
    }

    public void setScaleY(float scaleY) {
        mTarget.setScaleY(scaleY);
    }

    public float getTranslationX() {
        return mTarget.getTranslationX();
    }

    public void setTranslationX(float translationX) {
        mTarget.setTranslationX(translationX);
    }

    public float getTranslationY() {
        return mTarget.getTranslationY();
    }

    public void setTranslationY(float translationY) {
        mTarget.setTranslationY(translationY);
    }
}
