/*
 * ViewFlipper that cycles through a supplied list of views, switching every 2000 ms with 800 ms in
 * and out animations. Flipping never starts on its own: setViews replaces the children and starts
 * it only for two or more views. The startFlipping override also refuses to run with fewer than
 * two children.
 */
package com.elveza.modulemessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.elveza.modulemessage.R;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    /**
     * Both values are in milliseconds and are applied once in init, so changing them later has no
     * effect.
     */
    private int mInterval = 2000; //ms
    private int mAnimDuration = 800; //ms


    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFlipInterval(mInterval);

        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        inAnimation.setDuration(mAnimDuration);
        setInAnimation(inAnimation);

        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        outAnimation.setDuration(mAnimDuration);
        setOutAnimation(outAnimation);
        setAutoStart(false);
    }

    public void setViews(List<View> views) {
        // A null or empty list leaves the current children and the flipping state as they were.
        if (views == null || views.size() == 0) return;

        // 清除之前的view
        removeAllViews();

        // 填充view
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        if (views.size() > 1) {
            // The listener sits on the shared in-animation, so each setViews call replaces the
            // previous listener.
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // On each flip the outgoing child is hidden and the incoming one is shown;
                    // with three children, child 2 is hidden when child 0 comes in, and child 1 is
                    // hidden when child 2 comes in.
                    int childIndex = getDisplayedChild();
                    if (childIndex == 0) {
                        getChildAt(getChildCount() - 1).setVisibility(GONE);
                    } else {
                        getChildAt(childIndex - 1).setVisibility(GONE);
                    }

                    getChildAt(childIndex).setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startFlipping();
        } else {
            // A single view just stays on screen without flipping.
            stopFlipping();
        }
    }


    @Override
    public void startFlipping() {
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

}
