/*
 * Horizontal scroll view that reports, after every scroll change, whether the content sits at its
 * left edge, its right edge or between them. The overridden canScrollHorizontally decides the
 * edges from the scroll offset, range and extent. onScrollChanged turns that result into a -1, 1
 * or 0 callback to the single registered listener.
 */
package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class AbHorizontalScrollView extends HorizontalScrollView {
    public AbHorizontalScrollView(Context context) {
        super(context);
    }

    public AbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollToBorderListener != null) {
            // The left edge is tested first, so content that fits entirely (range 0, both
            // directions false) is reported as -1.
            if (!canScrollHorizontally(-1)) {
                scrollToBorderListener.onScrollToBorder(-1);
            } else if (!canScrollHorizontally(1)) {
                scrollToBorderListener.onScrollToBorder(1);
            } else {
                scrollToBorderListener.onScrollToBorder(0);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // This is the largest offset: a range of 1000 and an extent of 400 give 600, and offset
        // 599 already counts as the right edge because of the minus one below.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }
    
    public void setOnScrollToBorderListener(OnScrollToBorderListener scrollToBorderListener) {
        this.scrollToBorderListener = scrollToBorderListener;
    }
    private OnScrollToBorderListener scrollToBorderListener;
    public interface OnScrollToBorderListener {
        void onScrollToBorder(int border);
    }
}
