/*
 * Process-wide singleton, created on first getInstance through the holder class, holding two
 * name-keyed maps of RegistryEntry; only primary has a getter, which returns the live map.
 */
package com.cmic.sso.sdk.utils.registry;

import java.util.HashMap;

public class Registry {
    HashMap<String, RegistryEntry> primary = new HashMap<>();
    HashMap<String, RegistryEntry> secondary = new HashMap<>();

    private Registry() {

    }

    public static class InstanceHolder {
        public static final Registry INSTANCE = new Registry();
    }

    public static Registry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public HashMap<String, RegistryEntry> getPrimary() {
        return primary;
    }
}
