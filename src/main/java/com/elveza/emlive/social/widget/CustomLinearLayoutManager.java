/*
 * A LinearLayoutManager whose horizontal scrolling can be switched off at runtime through
 * setScrollEnable. Scrolling is enabled by default.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnable = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnable(boolean isScrollEnable) {
        this.isScrollEnable = isScrollEnable;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Scrolling needs both the flag and the orientation check to pass. Vertical scrolling is
        // not affected, because only the horizontal check is overridden.
        return isScrollEnable && super.canScrollHorizontally();
    }
}
