/*
 * ViewPager that records whether it is attached to a window; the attach and detach callbacks set
 * the flag, attached() reads it, and it is false before the first attach.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GiftViewPager extends ViewPager {
    private boolean mIsAttached = false;

    public GiftViewPager(Context context) {
        super(context);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    public boolean attached(){
        return mIsAttached;
    }
}
