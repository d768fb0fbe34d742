/*
 * A plain holder for a frame's index, drawable and duration; no setter checks its value, so a
 * caller fills each field before the frame is shown.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;

/**
 * One decoded picture of a frame animation, shown for duration ms.
 */
public class Frame {
    /**
     * Stays 0 until setIndex is called; nothing here keeps indexes unique or in order.
     */
    private int index;
    private Drawable drawable;
    private int duration;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
