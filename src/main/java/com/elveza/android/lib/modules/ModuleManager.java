/*
 * Starts pluggable modules and routes path requests among them through one static ServiceRegistry.
 * init or initModules must run first: each module registers its services and interceptors into the
 * shared registry, and only after that is each module's init called. getService asks the registry
 * for a provider, and the route overloads offer a target and extras to the interceptors for a path
 * until one accepts. routeForResult wraps the calling Activity so that an interceptor's
 * startActivity becomes startActivityForResult.
 */
package com.elveza.android.lib.modules;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elveza.android.lib.modules.route.RouteInterceptor;

import java.util.List;
import java.util.ServiceLoader;

/**
 * 模块管理器
 */

public class ModuleManager {
    
    /**
     * Shared by every static method: initModules fills it, and getService and route read it.
     */
    private static final ServiceRegistry registry = new ServiceRegistry();

    /**
     * 利用ServiceLoader机制初始化所有Module
     */
    public static void init(Application application) {
        // Passing Module's own class loader finds providers that are visible where the interface
        // was loaded, rather than through the thread context loader.
        ServiceLoader<Module> loader = ServiceLoader.load(Module.class, Module.class.getClassLoader());
        initModules(application, loader);
    }

    /**
     * 初始化所有給定的{@link Module}
     */
    public static void initModules(Application application, Iterable<Module> modules) {
        //注册服务
        for (Module module : modules) {
            // Every module registers before any module is initialized, so a module's init can
            // resolve services registered by modules later in the order. A duplicate service class
            // throws here and stops the remaining modules.
            module.registerServices(application, registry);
        }
        //初始化
        for (Module module : modules) {
            // On this second iteration a ServiceLoader serves the instances it cached in the first
            // pass, so the same module objects that registered are the ones initialized.
            module.init(application);
        }
    }

    /**
     * 查找给定的服务
     */
    public static <T> T getService(Class<T> serviceClass) {
        // Null when nothing was registered for exactly this class.
        return registry.resolve(serviceClass);
    }

    /**
     * 路由并等待结果
     *
     * @param activity    调用route的Activity
     * @param path        路径地址
     * @param target      跳转目的地
     * @param extras      参数
     * @param requestCode 请求码
     * @return true代表能处理该路由，false代表无法处理
     */
    public static boolean routeForResult(Activity activity, String path, String target, Bundle extras, int requestCode) {
        return route(new ActivityResultWrapper(activity, requestCode), path, target, extras);
    }

    /**
     * 路由，跳过Where和What
     *
     * @return true表示给路由已经被处理，false表示路由未被处理
     */
    public static boolean route(Context context, String path) {
        return route(context, path, "", RouteInterceptor.EMPTY_EXTRAS);
    }

    /**
     * 路由，跳过What，传递目的
     *
     * @return true表示给路由已经被处理，false表示路由未被处理
     */
    public static boolean route(Context context, String path, String target) {
        return route(context, path, target, RouteInterceptor.EMPTY_EXTRAS);
    }

    /**
     * 路由，传递意图
     *
     * @return true表示给路由已经被处理，false表示路由未被处理
     */
    public static boolean route(Context context, String path, Bundle extras) {
        return route(context, path, "", extras);
    }

    /**
     * 路由，传递目的和意图
     *
     * @return true表示给路由已经被处理，false表示路由未被处理
     */
    public static boolean route(Context context, String path, String target, Bundle extras) {
        // Nulls are normalized only when interceptors exist. Interceptors run in registration
        // order, and the first one that returns true ends the loop. An unknown path, or a path
        // whose interceptors all return false, yields false.
        List<RouteInterceptor> interceptors = registry.getInterceptors(path);
        if (interceptors != null) {
            target = target == null ? "" : target;
            extras = extras == null ? RouteInterceptor.EMPTY_EXTRAS : extras;
            for (RouteInterceptor interceptor : interceptors) {
                if (interceptor.handle(context, target, extras)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Context handed to interceptors by routeForResult; every call except startActivity falls
     * through to the Activity as the base context.
     */
    private static class ActivityResultWrapper extends ContextWrapper {
        private final Activity activity;
        private final int requestCode;

        public ActivityResultWrapper(Activity activity, int requestCode) {
            super(activity);
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void startActivity(Intent intent) {
            clearNewTaskFlag(intent);
            activity.startActivityForResult(intent, requestCode);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void startActivity(Intent intent, Bundle options) {
            clearNewTaskFlag(intent);
            activity.startActivityForResult(intent, requestCode, options);
        }

        private static void clearNewTaskFlag(Intent intent) {
            if (intent != null) {
                // Clears only the bits in newTaskMask from the intent's flags before it is started
                // for a result.
                final int newTaskMask = 0x10000000;
                intent.setFlags(intent.getFlags() & ~newTaskMask);
            }
        }
    }
}
