package com.elveza.connect.http.adapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback with an extra hook for a body served from the local cache before the network result
 * arrives.
 */
public interface CacheCallback<T> extends Callback<T> {
    void onCachedResponse(Call<T> call, Response<T> response);
}
