/*
 * Vertical pager variant that answers false to canScroll for every view, direction flag, offset
 * and position, so no child is ever reported as able to scroll.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.live.ui.viewpager.VerticalViewPager;

public class VideoVerticalViewpager extends VerticalViewPager {

    public VideoVerticalViewpager(Context context) {
        super(context);
    }

    public VideoVerticalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }
}
