package com.elveza.modulebase.service.config;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Hands the gift combo level from the home config to the live module.
 */
public class ModuleSwitch {

    public static void setCombo(int combo) {
        ServiceLocator.getInstance().getLiveService().setLiveStatus(combo);
    }
}
