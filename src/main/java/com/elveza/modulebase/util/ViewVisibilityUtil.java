/*
 * Estimates how much of a view shows on screen as an integer percent, dividing the area of its
 * visible rectangle by its full laid-out area; -1 means hidden or off screen.
 */
package com.elveza.modulebase.util;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewVisibilityUtil {

    private static final String TAG = ViewVisibilityUtil.class.getSimpleName();

    // 可视百分比
    // -1：view不可见/不在屏幕内
    // 100：view完全显示
    // 1-99：部分显示
    public static int visiblePercent(View v) {

        int percent = -1;

        if (v != null && v.getVisibility() == View.VISIBLE) {
            DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);

            int vTop = rect.top;
            int vLeft = rect.left;
            int vWidth = rect.width();
            int vHeight = rect.height();

            // The top must be strictly above 0, so a view whose visible part starts at the very
            // top row returns -1.
            if (vTop > 0 && vLeft < screenWidth && vTop < screenHeight) {
                double viewArea = vWidth * vHeight;
                double parentArea = v.getWidth() * v.getHeight();

                // Example: a 200×400 view with a visible part of 200×100 gives 20000/80000*100 =
                // 25.
                double p = viewArea / parentArea * 100;

                percent = (int) p;
            }
        }

        return percent;
    }

    public static int STATE_NONE = 0;
    public static int STATE_PARTIAL = 1;
    public static int STATE_FULL = 2;

}
