package com.elveza.modulebase.view.visibility;

import android.support.v4.app.Fragment;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Tells the home module whether a page inside its main page is visible, so the main page lets
 * the user swipe between pages only while it is.
 */
public class FragmentVisibility {

    public static void setVisible(Fragment fragment, boolean visible) {
        ServiceLocator.getInstance().getHomeService().setHomeScrollEnabled(fragment, visible);
    }
}
