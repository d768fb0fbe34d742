/*
 * Retrofit interface for three GET calls on the shell task service. The endpoint path parameter is
 * encoded, so a host value that contains slashes, such as a full base URL, is inserted before
 * /LVB/api without escaping. Every other parameter arrives as a query string from the map.
 */
package com.elveza.emlive.sdk.shell.request;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.shell.modle.GetIntResponse;
import com.elveza.emlive.sdk.shell.modle.GetRewardResponse;
import com.elveza.emlive.sdk.shell.modle.ShellMissionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ShellApi {
    /**
     * Returns a CachedCall, so a stored copy of the task-center data can be delivered as well as
     * the network reply.
     */
    @GET("{endpoint}/LVB/api/ShellTask/QueryTaskCenterData")
    CachedCall<ShellMissionResponse> queryTaskCenterData(@Path(value = "endpoint", encoded = true) String endpoint,
                                                         @QueryMap Map<String, Object> queries);

    @GET("{endpoint}/LVB/api/ShellTaskAction/ExcuteTakeOfficialReward")
    Call<GetRewardResponse> takeOfficialReward(@Path(value = "endpoint", encoded = true) String endpoint,
                                                    @QueryMap Map<String, Object> queries);

    @GET("{endpoint}/LVB/api/ShellTaskAction/ExcuteTakeDailyBoxReward")
    Call<GetIntResponse> takeDailyBoxReward(@Path(value = "endpoint", encoded = true) String endpoint,
                                                   @QueryMap Map<String, Object> queries);

}
