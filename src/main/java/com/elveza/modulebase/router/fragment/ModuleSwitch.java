/*
 * Forwards the fragment to the live module's service, both to ask whether it is shown and to
 * report it being shown or hidden; the class keeps no state of its own.
 */
package com.elveza.modulebase.router.fragment;

import android.support.v4.app.Fragment;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Tells the live module when its home tab is shown or hidden.
 */
public class ModuleSwitch {

    public static boolean isLoaded(Fragment fragment) {
        return ServiceLocator.getInstance().getLiveService().isLiveShown(fragment);
    }

    public static void onShow(Fragment fragment) {
        ServiceLocator.getInstance().getLiveService().showLiveFragment(fragment);
    }

    public static void onHide(Fragment fragment) {
        ServiceLocator.getInstance().getLiveService().hideLiveFragment(fragment);
    }
}
