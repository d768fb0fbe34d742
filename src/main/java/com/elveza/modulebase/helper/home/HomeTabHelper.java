package com.elveza.modulebase.helper.home;

import com.elveza.modulebase.router.ServiceLocator;

public class HomeTabHelper {

    /**
     * The followed feed was seen: the new-post mark of the home tab goes away.
     */
    public static void onConcernFeedShown() {
        ServiceLocator.getInstance().getMessageService().clearMessages();
    }
}
