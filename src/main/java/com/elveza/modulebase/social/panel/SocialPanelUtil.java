package com.elveza.modulebase.social.panel;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Result code with which the social module's label page returns a chosen label.
 */
public class SocialPanelUtil {

    public static int getResultCode() {
        return ServiceLocator.getInstance().getSocialService().getSocialType();
    }

    public static int getLabelResultCode() {
        return getResultCode();
    }
}
