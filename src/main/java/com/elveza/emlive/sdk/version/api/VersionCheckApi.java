/*
 * Retrofit declaration of the version-check GET. The endpoint fills the leading path segment
 * without URL encoding, so it can hold a host and slashes, and each map entry becomes a query
 * parameter.
 */
package com.elveza.emlive.sdk.version.api;

import com.elveza.emlive.sdk.version.model.GetVersionCheckResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface VersionCheckApi {
    @GET("{endpoint}/LVB/api/Global/VersionCheck")
    Call<GetVersionCheckResponse> fetchVersionCheck(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> parameters);
}
