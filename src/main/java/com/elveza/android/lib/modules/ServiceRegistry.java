/*
 * Holds two maps that modules fill during registration: service class to provider, and route path
 * to an ordered list of interceptors. Lookups return null when nothing is stored under the key.
 */
package com.elveza.android.lib.modules;

import com.elveza.android.lib.modules.provider.Provider;
import com.elveza.android.lib.modules.route.RouteInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务注册机制
 */
class ServiceRegistry {
    private final Map<Class<?>, Provider<?>> providers = new HashMap<>();
    private final Map<String, List<RouteInterceptor>> interceptors = new HashMap<>();

    /**
     * 注册服务，服务只能注册一次
     * @param providerClass     服务接口类型
     * @param provider          服务提供者
     * @param <T>               服务类型
     * @throws IllegalStateException    当服务重复注册的时候
     */
    <T> void register(Class<? super T> providerClass, Provider<T> provider) throws NullPointerException, IllegalStateException {
        // The check runs before put, so a duplicate leaves the first provider in place.
        if (providers.containsKey(providerClass)) {
            throw new IllegalStateException("Service " + providerClass.getName() + " already registered");
        }
        providers.put(providerClass, provider);
    }

    /**
     * 查找服务
     * @param providerClass     服务接口类型
     * @param <T>               服务类型
     */
    <T> T resolve(Class<T> providerClass) {
        Provider<?> provider = providers.get(providerClass);
        // get runs on every resolve, so whether callers share one instance depends on the
        // provider. The unchecked cast relies on register pairing each class with a provider of a
        // matching type.
        return provider != null ? (T) provider.get() : null;
    }

    /**
     * 为path添加拦截器。拦截器是逐个匹配处理的，一旦有一个拦截处理了当前路由，则认为该路由已被拦截。
     *
     * @param path        模块路径
     * @param interceptor 拦截器
     */
    void addInterceptor(String path, RouteInterceptor interceptor) {
        List<RouteInterceptor> interceptors = this.interceptors.get(path);
        if (interceptors == null) {
            // The list is created on a path's first interceptor. Duplicates are not checked, so
            // adding the same interceptor twice puts it in the list twice.
            this.interceptors.put(path, interceptors = new ArrayList<>(1));
        }
        interceptors.add(interceptor);
    }

    /**
     * 获取所有该path的拦截器
     *
     * @param path 模块路径
     * @return null：没有拦截器存在，非空：表示该模块有拦截器存在
     */
    List<RouteInterceptor> getInterceptors(String path) {
        // Returns the stored list itself, not a copy.
        return interceptors.get(path);
    }
}
