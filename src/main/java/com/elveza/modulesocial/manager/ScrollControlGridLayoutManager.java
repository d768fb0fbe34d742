/*
 * GridLayoutManager whose horizontal scrolling can be switched off at runtime, while vertical
 * scrolling is left to the superclass.
 */
package com.elveza.modulesocial.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class ScrollControlGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public ScrollControlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both conditions must hold, so enabling never adds scrolling that the orientation lacks.
        return scrollEnabled && super.canScrollHorizontally();
    }
}
