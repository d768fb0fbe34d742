/*
 * A clickable row holding an arrow image and a second image. Each click turns the arrow half a
 * circle if the arrow is showing. performClick drives rotateArrow, and show and hide toggle only
 * the arrow. Callers reach the second image through getPvImageView to put content into it.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.kaihu.R;

public class KaihuPVCodeView extends LinearLayout {

    private ImageView textPvCode;
    private ImageView imagePvCode;

    public KaihuPVCodeView(Context context) {
        this(context, null);
    }

    public KaihuPVCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KaihuPVCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_kaihu_pv_code, this);

        textPvCode = (ImageView) findViewById(R.id.text_pv_code);
        imagePvCode = (ImageView) findViewById(R.id.image_pv_vode);

    }

    /**
     * A null listener is ignored, so an already set click listener cannot be cleared through this
     * method.
     */
    public void setOnBottomTextClickListener(OnClickListener listener){
        if (null != listener){
            setOnClickListener(listener);
        }
    }

    @Override
    public boolean performClick() {
        // Runs before super.performClick so the animation starts alongside the listener; an arrow
        // hidden with hide (GONE) is not animated.
        if (textPvCode.getVisibility() == View.VISIBLE) {
            rotateArrow(textPvCode, false);
        }
        return super.performClick();
    }

    /**
     * Posting the work defers it until after layout, so getWidth and getHeight are measured and
     * the pivot is the centre; for example, a 24×24 px arrow turns about (12, 12).
     */
    private static void rotateArrow(final View view, final boolean collapsed) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                float fromDegree = 0.0f;
                float px = view.getWidth() / 2.0f;
                float py = view.getHeight() / 2.0f;
                RotateAnimation animation;

                // The only caller passes false, so each click plays 0° to 180°; because the start
                // is always 0, a second click jumps back and turns to 180° again rather than
                // continuing to 360°.
                if (collapsed) {
                    animation = new RotateAnimation(180f, 360f, px, py);
                } else {
                    animation = new RotateAnimation(fromDegree, 180f, px, py);
                }

                animation.setDuration(300);
                // fillAfter keeps the view drawn at the end angle after the 300 ms run;
                // clearAnimation first drops any animation still running from a quick earlier
                // click.
                animation.setFillAfter(true);
                view.clearAnimation();
                view.startAnimation(animation);
            }
        });
    }

    public ImageView getPvImageView() {
        return imagePvCode;
    }

    public void hide() {
        textPvCode.setVisibility(GONE);
    }

    public void show() {
        textPvCode.setVisibility(VISIBLE);
    }

}
