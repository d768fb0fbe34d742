/*
 * Retrofit interface for the four location endpoints, all GET requests with their parameters sent
 * as a query map. The {endpoint} segment is filled with encoded = true, so a host such as
 * ApiHosts.snsHost goes in as-is, slashes included, rather than percent-encoded. The methods
 * returning CachedCall need a matching call adapter on the Retrofit instance that creates this
 * service, and the trailing numbers match the codes NearRemoteDataSource posts with.
 */
package com.elveza.emlive.sdk.near.request;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearAppPositionResponse;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearRecommendAnchorResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NearService {
    @GET("{endpoint}/LVB/api/Channel/GetNearChannels") // 1
    CachedCall<NearChannelsResponse> fetchNearChannels(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> requestParams);

    @GET("{endpoint}/LVB/api/GlobalAction/AppPosition") // 3
    Call<NearAppPositionResponse> fetchAppPosition(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> requestParams);

    @GET("{endpoint}/LVB/api/Community/GetNearVideo") // 4
    CachedCall<ChannelsResponse> fetchNearVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> requestParams);

    @GET("{endpoint}/LVB/api/User/GetNearAnchors") // 7
    Call<NearRecommendAnchorResponse> fetchNearAnchors(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> requestParams);
}
