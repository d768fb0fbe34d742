package com.elveza.home.b.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * A plain GET of any url of the home config, answered as text.
 */
public interface HomeServiceApi {

    @GET
    Call<String> request(@Url String path, @QueryMap Map<String, Object> params);
}
