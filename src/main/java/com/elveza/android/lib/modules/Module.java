/*
 * Base for a module that registers providers and route interceptors in a shared registry and then
 * initializes. registerServices stores the registry before calling registerComponents, so the
 * register helpers work from that point on.
 */
package com.elveza.android.lib.modules;

import android.app.Application;

import com.elveza.android.lib.modules.provider.Provider;
import com.elveza.android.lib.modules.route.RouteInterceptor;

/**
 * 模块：ModuleManager 先让每个模块登记服务（registerComponents），再逐个初始化（init → afterInit）
 */
public abstract class Module {

    private ServiceRegistry registry;

    final void registerServices(Application application, ServiceRegistry registry) {
        this.registry = registry;
        registerComponents(application);
    }

    /** 登记本模块提供的服务和路由 */
    protected void registerComponents(Application application) {
    }

    /** 初始化；默认交给 afterInit */
    protected void init(Application application) {
        // An override of init that does not call super skips afterInit.
        afterInit(application);
    }

    /** 所有模块都登记完之后的初始化 */
    protected void afterInit(Application application) {
    }

    protected <T> void registerService(Class<? super T> serviceClass, Provider<T> provider) {
        // registry is null until registerServices has run, so calling any register helper earlier
        // throws NullPointerException.
        registry.register(serviceClass, provider);
    }

    protected <T> void registerProvider(Class<? super T> providerClass, Provider<T> provider) {
        registry.register(providerClass, provider);
    }

    protected void registerRoute(String path, RouteInterceptor interceptor) {
        // registerRoute and registerInterceptor make the same addInterceptor call, just as
        // registerService and registerProvider make the same register call.
        registry.addInterceptor(path, interceptor);
    }

    protected void registerInterceptor(String path, RouteInterceptor interceptor) {
        registry.addInterceptor(path, interceptor);
    }
}
