/*
 * ImageView switched between visible, starting the held Animation when one is set, and gone, with
 * any animation cleared.
 */
package com.cmic.sso.sdk.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimImageView extends ImageView {
    private Animation animation;

    protected AnimImageView() {
        super(null);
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
}
