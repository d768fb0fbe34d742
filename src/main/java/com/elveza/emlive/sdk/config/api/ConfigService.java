/*
 * Retrofit interface for the config request. The endpoint value is inserted before the fixed
 * GetConfig path, and each map entry becomes a query parameter.
 */
package com.elveza.emlive.sdk.config.api;

import com.elveza.emlive.sdk.config.model.GetConfigResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.Call;

public interface ConfigService {

    /**
     * With encoded = true, Retrofit does not escape the endpoint value, so slashes in it stay path
     * separators.
     */
    @GET("{endpoint}/Global/GetConfig.langke")
    Call<GetConfigResponse> fetchConfig(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

}
