/*
 * ImageView switched between visible, starting the held Animation when one is set, and gone, with
 * any animation cleared.
 */
package com.cmic.sso.sdk.ui;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

public class RotatingImageView extends ImageView {
    private Animation animation;

    protected RotatingImageView(Context context) {
        super(context);
    }

    public void show(){
        setVisibility(VISIBLE);
        if (animation != null) {
            startAnimation(animation);
        }
    }

    public void hide(){
        setVisibility(GONE);
        clearAnimation();
    }

    /**
     * Clears any running animation before swapping the background resource.
     */
    public void setBackgroundRes(int resId) {
        clearAnimation();
        setBackgroundResource(resId);
    }
}
