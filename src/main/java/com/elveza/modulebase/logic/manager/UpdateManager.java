package com.elveza.modulebase.logic.manager;

import android.content.Context;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Update download through the home module, which also tells whether the home page runs.
 */
public class UpdateManager {

    /**
     * True while the home page is up; a page closing then needs no way back home.
     */
    public static boolean isUpdating() {
        return ServiceLocator.getInstance().getHomeService().isHomeStarted();
    }

    public static void downloadApk(Context context, String url, String md5) {
        ServiceLocator.getInstance().getHomeService().startUpdateApk(context, url, md5);
    }
}
