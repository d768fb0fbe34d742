/*
 * Maps each service key to a route path in a fixed map filled through Builder, and answers
 * ServiceProvider's presence check by key.
 */
package com.elveza.modulebase.router.config;

import com.elveza.modulebase.module.provider.ServiceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务路由配置：服务名到路由路径
 */
public class ServiceRouteConfig implements ServiceProvider {

    private final Map<String, String> routes;

    private ServiceRouteConfig(Map<String, String> routes) {
        // Copying into a new unmodifiable map means later addRoute calls on the same Builder
        // cannot change a config that was already built.
        this.routes = Collections.unmodifiableMap(new HashMap<>(routes));
    }

    @Override
    public boolean hasService(String serviceKey) {
        return routes.containsKey(serviceKey);
    }

    public String getRoute(String serviceKey) {
        return routes.get(serviceKey);
    }

    public static class Builder {

        private final Map<String, String> routes = new HashMap<>();

        /**
         * A key added twice keeps the path from the last call.
         */
        public Builder addRoute(String serviceKey, String path) {
            routes.put(serviceKey, path);
            return this;
        }

        public ServiceRouteConfig build() {
            return new ServiceRouteConfig(routes);
        }
    }
}
