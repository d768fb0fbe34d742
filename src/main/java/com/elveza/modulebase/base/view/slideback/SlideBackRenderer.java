/*
 * Drawing contract for a slide-back effect: a start call, progress with an image view and a
 * fullscreen flag, a finish with a cancel flag, and a check whether sliding may begin.
 */
package com.elveza.modulebase.base.view.slideback;

import android.support.annotation.FloatRange;
import android.widget.ImageView;

/**
 * @desc : 滑动效果呈现接口
 */

public interface SlideBackRenderer {
    void onSlideStart();

    void onSlideProgress(@FloatRange(from = 0, to = 1) float progress, ImageView cacheView, boolean fullscreen);

    void onSlideFinish(Boolean cancel, ImageView cacheView);

    boolean canSlide(SlideBack slideBack, ImageView cacheView);
}
