/*
 * Launcher module, listed for discovery through AutoService's generated service entry for Module.
 * init registers a permission checker, a provider that builds a ListenersImpl for the Listeners
 * type, and a route handler under the launcher module name that accepts no routes.
 */
package com.elveza.android.berlin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elveza.android.berlin.provider.ListenersImpl;
import com.elveza.android.berlin.util.PermissionManager;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.provider.LazyProvider;
import com.elveza.android.lib.modules.route.RouteInterceptor;
import com.elveza.android.route.ModuleNames;
import com.elveza.callback.Listeners;
import com.google.auto.service.AutoService;

@AutoService(Module.class)
public class LauncherModule extends Module {

    @Override
    protected void init(Application application) {
        PermissionManager.registerChecker();
        // Each call to create builds a new ListenersImpl, but the listeners it returns are
        // singletons, so all instances share them.
        registerProvider(Listeners.class, new LazyProvider() {
            @Override
            protected Object create() {
                return createListeners();
            }

            protected Listeners createListeners() {
                return new ListenersImpl();
            }
        });
        // 该模块没有路由，注册空处理
        registerRoute(ModuleNames.launcher, new NoopRouteHandler());
    }

    private static class NoopRouteHandler implements RouteInterceptor {

        @Override
        public boolean handle(Context context, String routePath, Bundle param) {
            // Returning false reports every route path as not handled.
            return false;
        }
    }
}
