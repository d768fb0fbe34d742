package com.elveza.modulebase.config.app;

import com.elveza.modulebase.router.ServiceLocator;

public class ExitConfig {

    /**
     * True while the home page is active.
     */
    public static boolean isFinishOnResume() {
        return ServiceLocator.getInstance().getHomeService().isHomeActive();
    }
}
