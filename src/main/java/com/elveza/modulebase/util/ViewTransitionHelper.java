/*
 * Plays a grow-from-source entrance. The target view is hidden, and just before its first draw it
 * is scaled and moved to cover the source rectangle, then animated back to its natural size and
 * place over 300 ms with a decelerating curve. The source bounds come from an Intent's
 * getSourceBounds or are passed in directly.
 */
package com.elveza.modulebase.util;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.elveza.android.util.haitunutil.LogUtil;

public final class ViewTransitionHelper {

    public static void enterFromSourceBounds(@NonNull Intent intent, @NonNull final View target) {
        Rect sourceBounds = intent.getSourceBounds();
        animateFromBounds(sourceBounds, target);
    }

    public static void animateFromBounds(@NonNull final Rect sourceBounds, @NonNull final View target) {
        final Rect bounds = new Rect();
        LogUtil.i("@Dev transition topic result bound get");
        target.setVisibility(View.INVISIBLE);
        // Waits for pre-draw because the target's final bounds are known only after layout. The
        // listener removes itself, so the setup runs once.
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                target.getGlobalVisibleRect(bounds);
                applyScaleAndTranslation(sourceBounds, bounds, target);
                animateIn(target);
                // Returning true lets this frame draw with the starting transform already applied.
                return true;
            }
        });
    }

    private static void animateIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate()
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0)
                .translationY(0)
                .start();

    }

    private static void applyScaleAndTranslation(Rect startBound, Rect endBound, View target) {
        // Scaling works around the default centre pivot, so offsetting the centres lines the
        // scaled view up with the source. Example: a 100×100 source centred at (150,250) and a
        // 400×400 target centred at (300,600) give a scale of 0.25 and a translation of
        // (-150,-350).
        float scaleX = ratio(startBound.width(), endBound.width());
        float scaleY = ratio(startBound.height(), endBound.height());

        int translateX = diffPosition(startBound.centerX(), endBound.centerX());
        int translateY = diffPosition(startBound.centerY(), endBound.centerY());

        LogUtil.i("@Dev transition scaleX " + scaleX + " scaleY " + scaleY + " deltaX " + translateX + "deltaY" + translateY);
        target.setScaleX(scaleX);
        target.setScaleY(scaleY);
        target.setTranslationX(translateX);
        target.setTranslationY(translateY);
    }

    private static int diffPosition(int startPos, int endPos) {
        LogUtil.i("@Dev startPos " + startPos + " endPos " + endPos);
        return startPos - endPos;
    }

    private static float ratio(float startValue, float endValue) {
        LogUtil.i("@Dev startValue " + startValue + "endValue " + endValue);
        return startValue / endValue;
    }


}
