package com.elveza.modulebase.config.panel;

import com.elveza.modulebase.router.ServiceLocator;

public class SocialPanelUtil {

    /**
     * Longest title shown, as the social module's post text limit.
     */
    public static int getTitleMaxLength() {
        return ServiceLocator.getInstance().getSocialService().getSocialCount();
    }
}
