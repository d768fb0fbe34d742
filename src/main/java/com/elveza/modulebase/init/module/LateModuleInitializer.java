package com.elveza.modulebase.init.module;

import android.app.Application;

import com.elveza.modulebase.router.ProviderHolder;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Looks up, last, the services of the remaining modules (home, social, me, videos), so that each
 * configured one is created and initialized before the first screen opens.
 */
public class LateModuleInitializer {

    public static void init(Application app, boolean isDebug) {
        ProviderHolder holder = ProviderHolder.getInstance();
        ServiceLocator locator = ServiceLocator.getInstance();
        if (holder.isServiceAvailable("/home/service")) {
            locator.getHomeService();
        }
        if (holder.isServiceAvailable("/social/service")) {
            locator.getSocialService();
        }
        if (holder.isServiceAvailable("/memodule/service")) {
            locator.getMeService();
        }
        if (holder.isServiceAvailable("/vodmodule/service")) {
            locator.getVodService();
        }
    }
}
