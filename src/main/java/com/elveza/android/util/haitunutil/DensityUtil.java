/*
 * Converts dp and sp to pixels with the application context's display metrics, and reads screen
 * size and status-bar height through a passed context. The conversions add 0.5 before the int
 * cast, which rounds positive results to the nearest pixel.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elveza.android.util.AppContext;

/**
 * dp / sp 与像素的换算，以及屏幕尺寸
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return AppContext.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dpValue) {
        // Example: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28. For negative values the cast
        // truncates toward zero, so -10 dp gives -27.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dipToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dpToPxInt(float dpValue) {
        return dp2px(dpValue);
    }

    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font scale, so sp sizes follow the system font
        // setting.
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }

    /**
     * Takes an int and widens it to float before converting.
     */
    public static int spToPx(int spValue) {
        return sp2px(spValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.75 is 392.7, rounded to 393.
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; an id of 0 means it does not exist, and the height
        // is then reported as 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
