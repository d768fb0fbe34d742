/*
 * Supplies a parameter map and key set to the log-event source interface. Both init methods are
 * empty, so getParams and getKeys return the store's own empty, mutable collections, and changes
 * made by callers show up on later calls.
 */
package com.elveza.android.berlin.util;

import com.elveza.android.logevent.base.LogEventSource;

import java.util.HashMap;
import java.util.HashSet;

public class PermissionStore implements LogEventSource {

    private HashMap<String, String> cache = new HashMap<String, String>();
    private HashSet<String> keys;

    public PermissionStore() {
        super();

        initCache();

        keys = new HashSet<String>();

        initKeys();
    }

    private void initCache() {

    }

    private void initKeys() {

    }

    @Override
    public HashMap<String, String> getParams() {
        return cache;
    }

    @Override
    public HashSet<String> getKeys() {
        return keys;
    }

}
