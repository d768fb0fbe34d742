/*
 * Callbacks for a slide-back gesture: a start, progress from 0 to 1, then an end.
 */
package com.elveza.modulebase.base.view.slideback;

import android.support.annotation.FloatRange;

public interface SlideBackListener {
    void onSlideBegin();

    void onProgress(@FloatRange(from = 0, to = 1) float progress);

    void onSlideEnd();
}
