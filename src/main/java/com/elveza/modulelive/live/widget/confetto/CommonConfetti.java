/*
 * Throws a one-off burst of PIECES coloured squares from one point in a container. explosion only
 * stores the container, point and colours; each oneShot adds new piece views that fly out, spin
 * and fade over DURATION, then remove themselves. Bursts can overlap because calls share nothing
 * but the random source.
 */
package com.elveza.modulelive.live.widget.confetto;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * A burst of small coloured pieces that fly out of one point of a container and fade away.
 */
public class CommonConfetti {
    private static final int PIECES = 40;
    /**
     * Side of each piece in raw pixels, not scaled by screen density.
     */
    private static final int SIZE_PX = 12;
    private static final long DURATION = 1200;

    private final ViewGroup mContainer;
    private final int mX;
    private final int mY;
    private final int[] mColors;
    private final Random mRandom = new Random();

    private CommonConfetti(ViewGroup container, int x, int y, int[] colors) {
        mContainer = container;
        mX = x;
        mY = y;
        mColors = colors;
    }

    public static CommonConfetti explosion(ViewGroup container, int x, int y, int[] colors) {
        return new CommonConfetti(container, x, y, colors);
    }

    /**
     * Throws one burst; each piece removes itself when its animation ends.
     */
    public void oneShot() {
        // Half the container's larger side: a 1080 by 1920 container gives a reach of 960.
        int reach = Math.max(mContainer.getWidth(), mContainer.getHeight()) / 2;
        for (int i = 0; i < PIECES; i++) {
            final View piece = new View(mContainer.getContext());
            // Colours repeat in turn: with three colours, pieces 0, 3, 6 and so on take the first.
            piece.setBackgroundColor(mColors[i % mColors.length]);
            piece.setLayoutParams(new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX));
            piece.setX(mX);
            piece.setY(mY);
            mContainer.addView(piece);
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            // Each piece travels between 30% and 100% of the reach: with a reach of 960, that is
            // 288 to 960 px.
            float distance = reach * (0.3f + 0.7f * mRandom.nextFloat());
            ViewPropertyAnimator animator = piece.animate()
                    .translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance))
                    .rotation(mRandom.nextInt(720))
                    .alpha(0f)
                    .setDuration(DURATION);
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Each piece removes itself when its animation ends, so finished pieces do not
                    // build up in the container.
                    mContainer.removeView(piece);
                }
            });
            animator.start();
        }
    }
}
