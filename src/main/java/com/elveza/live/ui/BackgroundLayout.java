/*
 * Gives a LinearLayout a solid rounded-rectangle background that starts as translucent black with
 * square corners. Both setters store their value and rebuild the drawable from the two stored
 * fields, so color and radius survive each other's changes.
 */
package com.elveza.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.android.util.haitunutil.DensityUtil;

public class BackgroundLayout extends LinearLayout {

    private float cornerRadius;
    private int baseColor;

    public BackgroundLayout(Context context) {
        super(context);
        applyDefaultBackground();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultBackground();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultBackground();
    }

    private void applyDefaultBackground(){
        // ARGB with alpha 0x60, that is 96 of 255, black at about 38% opacity; cornerRadius is
        // still 0 here.
        baseColor = 0x60000000;
        applyBackground(baseColor,cornerRadius);
    }

    /**
     * Builds a new GradientDrawable on each call rather than changing the current one.
     */
    private void applyBackground(int baseColor,float cornerRadius){
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(baseColor);
        background.setCornerRadius(cornerRadius);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(background);
        } else {
            try {
                this.setBackgroundDrawable(background);
            } catch (Exception e) {
            }
        }
    }

    public void setCornerRadius(float cornerRadius) {
        // Takes dp and stores pixels through DensityUtil.
        this.cornerRadius = DensityUtil.dpToPx(cornerRadius);
        applyBackground(baseColor,this.cornerRadius);
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        applyBackground(this.baseColor,this.cornerRadius);
    }
}
