/*
 * Keeps key/value pairs in two parallel lists that share one index, in insertion order, with every
 * method synchronized on the instance. put never evicts, so the capacity holds only because
 * CachingLookup calls evictOldest before each put.
 */
package com.elveza.modulevod.cache;

import com.elveza.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按加入顺序淘汰的定长缓存
 */
public class BoundedCache<K, V> {
    private int capacity;
    private List<K> keys;
    private List<V> values;

    public BoundedCache(int capacity) {
        this.capacity = capacity;
        this.keys = new ArrayList<>(capacity);
        this.values = new ArrayList<>(capacity);
    }

    /**
     * A key already present keeps its old value, but the passed value is still returned, so the
     * result does not tell whether anything was stored.
     */
    public synchronized V put(K key, V value) {
        if (!keys.contains(key)) {
            keys.add(key);
            values.add(value);
            LogUtil.d(("add " + value + ": " + key));
        }
        return value;
    }

    public synchronized V get(K key) {
        int index = keys.indexOf(key);
        V value = null;
        if (index >= 0) {
            value = values.get(index);
            LogUtil.d(("hit " + value + ": " + key));
        }
        return value;
    }

    public synchronized boolean containsKey(K key) {
        return keys.contains(key);
    }

    /**
     * 移除最早加入的数据，直到数量低于容量，返回最后移除的值
     */
    public synchronized V evictOldest() {
        V removeValue = null;
        // Uses >= so the size drops below capacity. With capacity 5 and 5 entries, one is removed,
        // leaving room for the next put. With fewer entries nothing is removed and null is
        // returned.
        while (keys.size() >= capacity) {
            K removeKey = keys.remove(0);
            removeValue = values.remove(0);
            LogUtil.d(("remove " + removeValue + ": " + removeKey));
        }
        return removeValue;
    }

}
