/*
 * Keeps one ServiceProvider for the process. setProvider keeps the first non-null provider and
 * ignores later ones.
 */
package com.elveza.modulebase.router;

import com.elveza.modulebase.module.provider.ServiceProvider;

public class ProviderHolder {

    private ServiceProvider instance;

    private ProviderHolder() {
    }

    public static ProviderHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setProvider(ServiceProvider provider) {
        if (instance == null && provider != null) {
            instance = provider;
        }
    }

    public boolean isServiceAvailable(String serviceKey) {
        // Precondition: a provider has been set; otherwise instance is null and this throws
        // NullPointerException.
        return instance.hasService(serviceKey);
    }

    private static class SingletonHolder {

        private static final ProviderHolder INSTANCE = new ProviderHolder();
    }
}
