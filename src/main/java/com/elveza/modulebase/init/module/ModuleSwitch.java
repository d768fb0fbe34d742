/*
 * Calls initLive with the application and debug flag only when the live path is available and the
 * locator returns a non-null service; otherwise nothing happens and no error is raised.
 */
package com.elveza.modulebase.init.module;

import android.app.Application;

import com.elveza.modulebase.router.ProviderHolder;
import com.elveza.modulebase.router.ServiceLocator;
import com.elveza.modulebase.service.LiveService;

/**
 * Switches the live module on when its service is configured.
 */
public class ModuleSwitch {

    public static void init(Application app, boolean isDebug) {
        if (ProviderHolder.getInstance().isServiceAvailable("/livemodule/service")) {
            LiveService liveService = ServiceLocator.getInstance().getLiveService();
            if (liveService != null) {
                liveService.initLive(app, isDebug);
            }
        }
    }
}
