package com.elveza.modulebase.panel.util;

import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.module.callback.FragmentListener;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Drives the social module's detail panel shown over a video.
 */
public class SocialPanelUtil {

    /**
     * Hides the panel's comment input when it shows.
     */
    public static void dismiss(BaseFragment fragment) {
        ServiceLocator.getInstance().getSocialService().attachSocial(fragment);
    }

    public static void setListener(BaseFragment fragment, FragmentListener listener) {
        ServiceLocator.getInstance().getSocialService().attachSocialWithListener(fragment, listener);
    }
}
