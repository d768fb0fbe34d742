/*
 * Process-wide singleton that caches one instance per class name, creating each through its
 * declared no-argument constructor even when that constructor is private.
 */
package com.elveza.emlive.sdk;

import com.elveza.android.util.haitunutil.LogUtil;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {
    private static final String TAG = ServiceRegistry.class.getSimpleName();
    private static ServiceRegistry instance = new ServiceRegistry();
    private Map<String, Object> cache;

    private ServiceRegistry() {
        cache = new ConcurrentHashMap<>();
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized <T> T getOrCreate(Class<T> type) {
        String key = type.getName();
        Object instance = cache.get(key);
        if (instance == null) {
            try {
                Constructor creator = type.getDeclaredConstructor();
                creator.setAccessible(true);
                instance = creator.newInstance();
                cache.put(key, instance);
            } catch (Exception e) {
                LogUtil.e(TAG, e, "Faile to create AbstractBaseApi instance.");
                return null;
            }
        }
        return (T) type.cast(instance);
    }
}
