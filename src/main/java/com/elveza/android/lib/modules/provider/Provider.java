/*
 * Single-method source of a value, used by the registry to hand out services.
 */
package com.elveza.android.lib.modules.provider;

public interface Provider<T> {
    T get();
}
