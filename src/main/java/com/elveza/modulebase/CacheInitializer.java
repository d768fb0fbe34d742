/*
 * Starts the shared CacheManager with the given context and the fixed argument 1.
 */
package com.elveza.modulebase;

import android.content.Context;

import com.elveza.cache.CacheManager;

public final class CacheInitializer {
    public static void initCache(Context context) {
        CacheManager.init(context, 1);
    }
}
