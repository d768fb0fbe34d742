/*
 * Shrinks the image to 90% on touch down and restores full size on touch up while the view is
 * enabled, as press feedback. Every event is still passed on to ImageView so click handling keeps
 * working.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 自带按下效果的ImageView
 */
public class BtnScaleImageView extends ImageView {
    public BtnScaleImageView(Context context) {
        super(context);
    }

    public BtnScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled no scaling happens, but the event still reaches the superclass.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setScaleX(0.9f);
                    setScaleY(0.9f);
                    break;
                case MotionEvent.ACTION_UP:
                    setScaleX(1f);
                    setScaleY(1f);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
