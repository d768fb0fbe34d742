/*
 * Converts dp to whole pixels using the display density.
 */
package com.elveza.android.kaihu.common;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dpToPxScaled(Context context, float dp) {
        // Floors the result at 1: 0.1dp at density 2 gives 0, which is returned as 1.
        return Math.max(1, dpToPx(context, dp));
    }
}
