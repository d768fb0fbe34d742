/*
 * Plugs the kaihu module into the module framework. It registers a ClassProvider backed by
 * FragmentClassProvider and a route interceptor for the kaihu route name, then, after init, adds a
 * presenter factory to the H5 service. The interceptor handles only the empty path. Depending on
 * kaihuType it opens kaihuUrl through the h5 route or starts KaihuFrameActivity with the given
 * uri, and it reports false whenever nothing was opened.
 */
package com.elveza.android.kaihu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.h5.base.PresenterFactory;
import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.service.H5Service;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.impl.FragmentClassProvider;
import com.elveza.android.kaihu.provider.ClassProvider;
import com.elveza.android.kaihu.web.JsBridge;
import com.elveza.android.kaihu.web.KaihuWebPresenter;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.lib.modules.provider.LazyProvider;
import com.elveza.android.lib.modules.route.RouteInterceptor;
import com.elveza.android.route.ModuleNames;
import com.google.auto.service.AutoService;

/**
 * AutoService generates the META-INF/services entry, so ServiceLoader can discover this Module.
 */
@AutoService(Module.class)
public class KaihuModule extends Module {
    @Override
    protected void registerComponents(Application application) {
        // The FragmentClassProvider instance is built in create() rather than at registration
        // time.
        registerProvider(ClassProvider.class, new LazyProvider<ClassProvider>() {
            @Override
            protected ClassProvider create() {
                return new FragmentClassProvider();
            }
        });
        registerInterceptor(ModuleNames.kaihu, new KaihuUriHandler());
    }

    @Override
    protected void afterInit(Application application) {
        // The base afterInit runs first; the H5 service is then fetched and its return value used
        // directly, so it must be non-null.
        super.afterInit(application);
        ModuleManager.getService(H5Service.class)
                .registerPresenterFactory(new PresenterFactory() {
                    @Override
                    public BasePresenter createPresenter(WebH5View webView) {
                        // Each H5 web view gets its own KaihuWebPresenter.
                        return new KaihuWebPresenter(webView);
                    }

                    @Override
                    public Class getPresenterClass() {
                        return JsBridge.class;
                    }
                });
    }

    private static class KaihuUriHandler implements RouteInterceptor {

        @Override
        public boolean handle(Context context, String path, Bundle bundle) {
            // handle starts true and is cleared on every branch that opens nothing.
            boolean handle = true;
            // path must be non-null, since a switch on a null String throws NullPointerException.
            switch (path) {
                case "":
                    // bundle must be non-null; any of the three values may be absent and read as
                    // null.
                    String uri = bundle.getString("uri");
                    String kaihuUrl = bundle.getString("kaihuUrl");
                    String kaihuType = bundle.getString("kaihuType");
                    // For "hk" or "usa", in any case, only kaihuUrl counts and uri is ignored,
                    // e.g. kaihuType "HK" with an empty kaihuUrl returns false even when a uri is
                    // present.
                    if ("hk".equalsIgnoreCase(kaihuType) || "usa".equalsIgnoreCase(kaihuType)) {
                        if (TextUtils.isEmpty(kaihuUrl) || !openKaihuUrl(context, kaihuUrl)) {
                            handle = false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(kaihuUrl)) {
                            // For other types a non-empty kaihuUrl takes priority, and the result
                            // is whatever the h5 route reports.
                            handle = openKaihuUrl(context, kaihuUrl);
                        } else if (uri != null) {
                            Intent intent = new Intent(context, KaihuFrameActivity.class);
                            intent.setData(Uri.parse(uri));
                            // NEW_TASK is needed because the context passed in may not be an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            handle = false;
                        }
                    }
                    break;
                default:
                    // Any non-empty path is left for other handlers.
                    handle = false;
                    break;
            }

            return handle;
        }

        private boolean openKaihuUrl(Context context, String kaihuUrl) {
            Bundle b = new Bundle();
            b.putString("url", kaihuUrl);
            // The URL travels under the "url" key to the h5 module, and the route call's boolean
            // says whether it was handled.
            return ModuleManager.route(context, ModuleNames.h5, b);
        }
    }
}
