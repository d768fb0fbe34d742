/*
 * Pixel helpers built on display metrics, mostly from the application context: screen size, dialog
 * widths derived from it, dp and px conversion, a touch hit test and a brightness swap for a
 * window. Each call reads the current metrics, so results follow orientation changes.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.AppContext;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return AppContext.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPreviewSize() {
        int size = getScreenWidth();
        // Halves while half the size is still above 200. For example, 1080 becomes 540 and then
        // 270, and stops there because 135 is not above 200. A width of 401 or less is returned
        // unchanged.
        while (size / 2 > 200) {
            size = size / 2;
        }
        return size;
    }

    public static int getDialogWidth(int margin) {
        // Takes 80% of the width after the margin. For example, (1080-40)*0.8 = 832.
        return (int) ((getScreenWidth() - margin) * 0.8f);
    }

    public static int getHalfDialogWidth(int margin) {
        // Integer division happens before scaling. For example, (1080-40)/2 = 520, and 520*0.8 =
        // 416.
        return (int) ((getScreenWidth() - margin) / 2 * 0.8f);
    }

    public static int getThirdDialogWidth(int margin) {
        // (1080-40)/3 truncates to 346, and 346*0.8 = 276.8, which casts to 276.
        return (int) ((getScreenWidth() - margin) / 3 * 0.8f);
    }

    public static int dipToPx(float pxValue) {
        final float scale = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        // Multiplies by density and adds 0.5 to round to the nearest pixel. For example, 10 at
        // density 2.75 gives 28.
        return (int) (pxValue * scale + 0.5f);
    }

	public static boolean isTouchInView(MotionEvent event, View view) {
		int[] l = { 0, 0 };
		view.getLocationOnScreen(l);
		int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
		// Strict comparisons mean a touch exactly on an edge counts as outside.
		return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
	}

    public static float setWindowBrightness(Window window, float brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
		// The previous value is returned so the caller can restore it; it may be -1, the
		// no-override value.
		float lastBrightness = lp.screenBrightness;
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
		return lastBrightness;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dpValue) {
        return dipToPx(dpValue);
    }

    public static int toDp(float pxValue) {
        final float scale = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        // Divides by density, the inverse of dipToPx, with the same rounding.
        return (int) (pxValue / scale + 0.5f);
    }

}
