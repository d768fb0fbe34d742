/*
 * A page transformer that fades pages with distance and flips them vertically by rotating them
 * about the X axis around their top or bottom edge.
 */
package com.elveza.live.ui;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class VerticalRotatePageTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setAlpha(Math.abs(Math.abs(position) - 1));
        // Cancels the pager's horizontal offset and moves the page vertically by its position
        // instead.
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY((position < 0) ? page.getHeight() : 0f); // top-bottom

        final float scale;
        // Position 0.5 gives -45 degrees and position -1 gives 90 degrees.
        scale = 90f * -position;
        page.setRotationX(scale);
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }
}
