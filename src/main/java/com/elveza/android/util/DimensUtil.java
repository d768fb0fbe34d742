/*
 * Converts dp values to pixels with the application context's screen density, rounding to the
 * nearest pixel for positive values. Every alias calls dp2px.
 */
package com.elveza.android.util;

public class DimensUtil {

    public static int dp(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * AppContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dpValue) {
        return dp2px(dpValue);
    }

    public static int toPx(float dpValue) {
        return dp2px(dpValue);
    }
}
