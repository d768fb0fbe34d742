package com.elveza.modulebase.common.util;

import android.app.Activity;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Asks the home module whether its page draws under a translucent status bar, so that views at
 * the top need an offset.
 */
public class ActivityHelper {

    public static boolean needsViewAdjust(Activity activity) {
        return ServiceLocator.getInstance().getHomeService().isTranslucentStatusBar(activity);
    }
}
