/*
 * Turns a ViewPager page change into a vertical flip: each page's horizontal slide is cancelled,
 * it is moved up or down by its offset and rotated about the X axis around its top or bottom edge,
 * while fading.
 */
package com.elveza.emlive.common.widget;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class VerticalRotatePageTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // Example: position 0 gives alpha 1, position -0.5 gives 0.5, and ±1 gives 0.
        final float alpha = Math.abs(Math.abs(position) - 1);
        view.setAlpha(alpha);

        view.setTranslationX(view.getWidth() * -position);
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);

        view.setPivotX(view.getWidth() * 0.5f);
        // A page leaving upward, with negative position, pivots on its bottom edge; any other page
        // pivots on its top edge.
        view.setPivotY(position < 0f ? view.getHeight() : 0f);
        view.setRotationX(90 * -position);

    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }
}
