/*
 * Reads the screen width and height in pixels from the display metrics of a context's resources.
 * The no-argument width uses the application context from AppContext.
 */
package com.elveza.android.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth() {
        return getScreenWidth(AppContext.getAppContext());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
