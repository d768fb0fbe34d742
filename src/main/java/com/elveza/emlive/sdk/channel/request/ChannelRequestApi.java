package com.elveza.emlive.sdk.channel.request;

import com.elveza.emlive.sdk.Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The vote request of a live channel; ChannelRequests passes the SNS host and the params.
 */
public interface ChannelRequestApi {

    @GET("{endpoint}/LVB/api/Channel/Vote")
    Call<Response> fetch(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);
}
