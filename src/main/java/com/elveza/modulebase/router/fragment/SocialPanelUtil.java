package com.elveza.modulebase.router.fragment;

import android.support.v4.app.Fragment;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Tells the social module when its home tab is shown, hidden or tapped twice.
 */
public class SocialPanelUtil {

    public static void onShow(Fragment fragment) {
        ServiceLocator.getInstance().getSocialService().showSocialFragment(fragment);
    }

    public static void onHide(Fragment fragment) {
        ServiceLocator.getInstance().getSocialService().hideSocialFragment(fragment);
    }

    public static void onDoubleClick(Fragment fragment) {
        ServiceLocator.getInstance().getSocialService().refreshSocialFragment(fragment);
    }
}
