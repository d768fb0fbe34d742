/*
 * Registers with the me service a callback that relays the clear's start to the page's progress
 * display and its outcome to the page's finish handler.
 */
package com.elveza.modulebase.cache.task;

import com.elveza.modulebase.cache.view.ServiceProvider;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Has the me module clear all cached data, reporting to the page.
 */
public class CacheClearTask {

    public static void start(final ServiceProvider page) {
        ServiceLocator.getInstance().getMeService().setMeProvider(new com.elveza.modulebase.core.callback.ServiceProvider() {
            @Override
            public void onStart() {
                page.showCacheClearing();
            }

            @Override
            public void onResult(Boolean isSuccess) {
                // A null result counts as a failure.
                page.onCacheClearFinished(isSuccess != null && isSuccess);
            }
        });
    }
}
