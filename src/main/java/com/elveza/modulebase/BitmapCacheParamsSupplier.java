/*
 * Supplies Fresco's bitmap memory-cache limits. On API 21 and later it builds its own
 * MemoryCacheParams sized from the device's memory class; on older releases it delegates to
 * Fresco's default supplier. New params are built on every get().
 */
package com.elveza.modulebase;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    public ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return createCacheParams();
    }

    public BitmapCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public MemoryCacheParams createCacheParams() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Arguments in order: max cache bytes, at most 256 entries, unbounded eviction-queue
            // bytes, 10 eviction-queue entries and unbounded size for a single entry.
            return new MemoryCacheParams(getMaxCacheSize(),
                    256,
                    Integer.MAX_VALUE,
                    10,
                    Integer.MAX_VALUE
            );
        } else {
            return new DefaultBitmapMemoryCacheParamsSupplier(activityManager).get();
        }
    }

    // Cache size scaled to the app's memory class
    private int getMaxCacheSize() {
        // The memory class is in megabytes. For example, 48 gives 50331648 bytes, which is under
        // 64 MB, so 6 MB is returned; 256 gives a quarter, 64 MB.
        final int maxMemory = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        if (maxMemory < 32 * 1024 * 1024) {
            return 4 * 1024 * 1024;
        } else if (maxMemory < 64 * 1024 * 1024) {
            return 6 * 1024 * 1024;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return 8 * 1024 * 1024;
            } else {
                return maxMemory / 4;
            }
        }
    }


}
