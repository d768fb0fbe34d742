/*
 * Initializes the web pages module and then the message module with the same application and debug
 * flag; each runs only when ProviderHolder reports its path available and the locator returns a
 * non-null service.
 */
package com.elveza.modulebase.init.module;

import android.app.Application;

import com.elveza.modulebase.router.ProviderHolder;
import com.elveza.modulebase.router.ServiceLocator;
import com.elveza.modulebase.service.H5ModuleService;
import com.elveza.modulebase.service.MessageService;

/**
 * Initializes, right after AppInitializer, the modules that the others rely on: the web pages
 * module and the message module.
 */
public class EarlyModuleInitializer {

    public static void init(Application app, boolean isDebug) {
        // A missing path only skips that module, with no error, and the message module check below
        // still runs.
        if (ProviderHolder.getInstance().isServiceAvailable("/h5module/service")) {
            H5ModuleService h5Service = ServiceLocator.getInstance().getH5Service();
            if (h5Service != null) {
                h5Service.init(app, isDebug);
            }
        }
        if (ProviderHolder.getInstance().isServiceAvailable("/messagemodule/service")) {
            MessageService messageService = ServiceLocator.getInstance().getMessageService();
            if (messageService != null) {
                messageService.init(app, isDebug);
            }
        }
    }
}
