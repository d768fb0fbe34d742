/*
 * Builds the Retrofit call for a channel vote by adding operate_id and channel_id to the shared
 * parameter map and sending it to the sns host.
 */
package com.elveza.emlive.sdk.channel.request;

import com.elveza.connect.http.connector.HttpClientManager.ClientHolder.ServiceFactory;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.Response;

import java.util.Map;

import retrofit2.Call;

public class ChannelRequests extends BaseLiveHttpService {

    // holder so the service is created on first use
    private static class ApiHolder {
        /**
         * The JVM initialises this field once, when requestChannel first touches ApiHolder, and
         * its class-initialisation lock makes concurrent first callers share one instance.
         */
        private static final ChannelRequestApi api = ServiceFactory.create(ChannelRequestApi.class);
    }

    public static Call<Response> requestChannel(String operateId, int channelId) {
        Map<String, Object> params = commonParams();
        // These puts go on top of commonParams, so they replace any entries it already holds under
        // the same keys.
        params.put("operate_id", operateId);
        params.put("channel_id", channelId);
        return ApiHolder.api.fetch(ApiHosts.snsHost, params);
    }

}
