/*
 * Plugs the H5 feature into the module system: it registers a provider that builds the H5Service
 * implementation and a route handler for the h5 module name. @AutoService writes the ServiceLoader
 * entry, so the module is found as a Module without an explicit reference.
 */
package com.elveza.android.berlin.h5;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.berlin.h5.launcher.WebH5Launcher;
import com.elveza.android.h5.service.H5Service;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.provider.LazyProvider;
import com.elveza.android.lib.modules.route.RouteInterceptor;
import com.elveza.android.route.ModuleNames;
import com.google.auto.service.AutoService;

@AutoService(Module.class)
public class H5Module extends Module {
    @Override
    protected void init(Application application) {
        // create builds a new WebH5Launcher; when it is called is up to LazyProvider.
        registerService(H5Service.class, new LazyProvider() {
            @Override
            protected Object create() {
                return createService();
            }

            protected H5Service createService() {
                return new WebH5Launcher();
            }
        });
        registerRoute(ModuleNames.h5, new Launcher());
    }

    private static class Launcher implements RouteInterceptor {

        @Override
        public boolean handle(Context context, String path, Bundle args) {
            // An empty path opens WebH5Activity and "pay" opens WebH5PayActivity, each with args
            // as extras and NEW_TASK because the context may not be an Activity; any other path
            // returns false, leaving the route unhandled.
            switch (path) {
                case "":
                    context.startActivity(new Intent(context, WebH5Activity.class).putExtras(args).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                case "pay":
                    context.startActivity(new Intent(context, WebH5PayActivity.class).putExtras(args).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                default:
                    return false;
            }
        }
    }

}
