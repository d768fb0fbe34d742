/*
 * Seek bar that still lets the base class handle each touch, but always tells its caller that the
 * event was consumed.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchSeekBar extends AppCompatSeekBar {
    public TouchSeekBar(Context context) {
        super(context);
    }

    public TouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base result is discarded and true is returned, even where the base class would have
     * returned false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        // 始终消费触摸事件
        return true;

    }

    /**
     * Same rule at dispatch level, so the parent sees every event reach this view as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }


}
