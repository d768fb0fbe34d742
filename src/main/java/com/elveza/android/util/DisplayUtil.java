/*
 * Passes screen width to ScreenUtil and dp conversion to DensityUtils.dip2px.
 */
package com.elveza.android.util;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
