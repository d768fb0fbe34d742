package com.elveza.modulebase.config.switches;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * State of the live room that the person sheet adapts to.
 */
public class ModuleSwitch {

    /**
     * The live room shows its landscape layout.
     */
    public static boolean isPrimarySwitchOn() {
        return ServiceLocator.getInstance().getLiveService().isLiveRunning();
    }

    public static boolean isSecondarySwitchOn() {
        return ServiceLocator.getInstance().getLiveService().isLiveStarted();
    }

    /**
     * The viewer manages the live room.
     */
    public static boolean isManager() {
        return ServiceLocator.getInstance().getLiveService().isLiveVisible();
    }
}
