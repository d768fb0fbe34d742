/*
 * Retrofit calls for statistics: a POST of the report body with the device id in a header, and a
 * GET of the share reward with query parameters. Both take the host as an unescaped path segment,
 * so the caller picks the server on each call.
 */
package com.elveza.emlive.sdk.statistics.service;

import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface StatisticsRetrofitApi {

    /**
     * The device id goes in the em_clt_uiid header; Retrofit leaves out a header whose value is
     * null.
     */
    @POST("{endpoint}/api/Log/PostLog")
    Call<GetStatisticsResponse> reportStatistics(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String deviceId, @Body StatisticsBody body);

    @GET("{endpoint}/LVB/api/Share/ShareReward")
    Call<GetShareRewardResponse> reportShareReward(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);
}
