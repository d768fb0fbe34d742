/*
 * Wraps ResourceLoader with a five-entry cache from URL to the id returned by load. load returns
 * the cached id for a known URL. Otherwise it loads through the superclass, drops the oldest
 * entry, unloads that entry's id and then stores the new one. open returns the cached id's
 * position when indexOf still finds it. Otherwise it does full opens until one returns 0, then
 * uses reopen until reset clears the flag.
 */
package com.elveza.modulevod.cache;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.PresetValues;
import com.elveza.emlivesdkandroid.ResourceLoader;

import java.util.Arrays;

/**
 * 数据缓存
 */
public class CachingLookup extends ResourceLoader {
    private boolean loaded = false;
    private BoundedCache<String, Integer> cache = new BoundedCache<String, Integer>(5);

    public CachingLookup(Context context) {
        super(context);
    }

    @Override
    public int open(String url, int markId) {
        LogUtil.d("sdk_version: " + Arrays.toString(PresetValues.presets));
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Integer integer = cache.get(url);
        // A missing entry becomes -1. load stores only ids above 0, so this check only skips the
        // placeholder.
        int cacheId = (integer == null) ? -1 : integer;
        if (cacheId > 0) {
            int index = indexOf(cacheId);
            if (index >= 0) {
                LogUtil.d("cache hit " + cacheId + " :" + url);
                return index;
            }
        }
        int index = -1;
        // 尚未加载成功时走完整加载，之后改用 reopen
        if (!loaded) {
            // Only a result of 0 sets the flag. Any other result leaves loaded false, so the next
            // uncached call tries a full open again.
            index = super.open(url, markId);
            if (index == 0) {
                loaded = true;
            }
        } else {
            index = super.reopen(url, markId);
        }
        return index;
    }

    @Override
    public int load(String url, int markId) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        int index = -1;
        //缓存中查询
        if (cache.containsKey(url)) {
            Integer integer = cache.get(url);
            index = integer == null ? -1 : integer;
            return index;
        }
        // 缓存中查不到，从资源中获取
        index = super.load(url, markId);
        // Results of 0 or below are returned without touching the cache.
        if (index > 0) {
            // 移除老资源
            Integer oldIndex = cache.evictOldest();
            if (oldIndex != null) {
                unload(oldIndex);
            }
            LogUtil.d(("cache add " + index + " :" + url));
            cache.put(url, index);
        }
        return index;
    }

    @Override
    public int reset(boolean isBefore) {
        // 重置加载状态
        loaded = false;
        return super.reset(isBefore);
    }
}
