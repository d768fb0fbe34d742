/*
 * Image view that takes its width from the measure spec and derives its height from the drawable's
 * aspect ratio.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps the drawable's aspect ratio: width follows the measure spec, height is derived from it.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounding up avoids a height one pixel short: width 301 with a 200x100 drawable gives
            // 150.5, which is measured as 151.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            // The height spec is not consulted on this path.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
