/*
 * Call type whose enqueueCached variants take a cache key and a CacheCallback, letting a service
 * method opt into cached delivery.
 */
package com.elveza.connect.http.adapter;

import android.support.annotation.NonNull;

import retrofit2.Call;

public interface CachedCall<T> extends Call<T> {
    void enqueueCached(@NonNull String cacheKey, CacheCallback<T> cb);

    void enqueueCached(boolean autoUpdateCache, @NonNull String cacheKey, CacheCallback<T> cb);
}
