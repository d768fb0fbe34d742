/*
 * A ScrollView that forwards each scroll position change to one optional listener after the
 * superclass has handled it.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds a single listener. A new call replaces the old one, and null stops notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        onScrollChangedListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so ScrollView's own handling completes before the listener
        // sees the new (l, t) and previous (oldl, oldt) offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollChangedListener) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
