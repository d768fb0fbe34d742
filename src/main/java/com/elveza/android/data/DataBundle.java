/*
 * Typed, insertion-ordered map from DataKey to value, where the key's type parameter fixes the
 * type that get returns; put returns the bundle so calls can chain.
 */
package com.elveza.android.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DataBundle implements Iterable<Map.Entry<DataKey<?>, Object>> {
    private LinkedHashMap<DataKey<?>, Object> values = new LinkedHashMap<DataKey<?>, Object>();

    @SuppressWarnings("unchecked")
    public <V> V get(DataKey<V> key) {
        // The cast is unchecked at runtime, and a missing key yields null; DataKey does not
        // override equals, so a lookup matches only the same key instance.
        return (V) values.get(key);
    }

    public <V> DataBundle put(DataKey<V> key, V value) {
        values.put(key, value);
        return this;
    }

    @Override
    public Iterator<Map.Entry<DataKey<?>, Object>> iterator() {
        return values.entrySet().iterator();
    }

    @Override
    public Object clone() {
        DataBundle bundle = new DataBundle();
        // HashMap clone is shallow, so the copy's entries can be added or removed independently
        // while the value objects stay shared.
        bundle.values = (LinkedHashMap<DataKey<?>, Object>) this.values.clone();
        return bundle;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
