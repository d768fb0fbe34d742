package com.elveza.modulebase.common.helper;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.router.ServiceLocator;

public class ModuleSwitch {

    /**
     * True when the page is shown over the live module's video player, so going back returns to
     * the video instead of closing the activity.
     */
    public static boolean hasPreviousPage(BaseActivity activity) {
        return ServiceLocator.getInstance().getLiveService().isLiveActivity(activity);
    }
}
