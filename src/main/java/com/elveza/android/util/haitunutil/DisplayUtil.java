/*
 * Forwards dpToPx to DensityUtil.dp2px and getScreenWidth to DensityUtil.getScreenWidth unchanged.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;

public class DisplayUtil {

    public static int dpToPx(float dpValue) {
        return DensityUtil.dp2px(dpValue);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }
}
