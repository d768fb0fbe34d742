/*
 * Writes a number and zooms it in over 300 ms, from one and a half times its size down to normal.
 * The scale pivots on the view centre, so the number grows and shrinks in place. Each call starts
 * a fresh animation on the view.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;

/**
 * Countdown number: each new value is shown with a short zoom.
 */
public class AnimTextView extends AppCompatTextView {

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        setText(String.valueOf(progress));
        // Both axes scale from 1.5 to 1 about 0.5 of the view's own size, which is its centre.
        ScaleAnimation animation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        startAnimation(animation);
    }
}
