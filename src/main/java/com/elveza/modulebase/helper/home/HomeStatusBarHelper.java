package com.elveza.modulebase.helper.home;

import android.app.Activity;

import com.elveza.modulebase.router.ServiceLocator;

public class HomeStatusBarHelper {

    /**
     * True when the home page draws under a translucent status bar.
     */
    public static boolean isTranslucentStatusBar(Activity activity) {
        return ServiceLocator.getInstance().getHomeService().isTranslucentStatusBar(activity);
    }
}
