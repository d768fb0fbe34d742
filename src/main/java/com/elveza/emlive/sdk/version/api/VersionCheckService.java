/*
 * Builds the version-check call from commonParams() plus the channel, aimed at ApiHosts.snsHost,
 * and returns it unexecuted. The Retrofit interface sits in a nested holder class, so it is
 * created from the shared retrofit instance only on the first call.
 */
package com.elveza.emlive.sdk.version.api;

import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.version.model.GetVersionCheckResponse;

import java.util.Map;

import retrofit2.Call;

public class VersionCheckService extends BaseLiveHttpService {

    public static Call<GetVersionCheckResponse> getVersionCheck(String channel) {
        Map<String, Object> parameters = commonParams();
        parameters.put("channel", channel);
        return ApiHolder.api.fetchVersionCheck(ApiHosts.snsHost, parameters);
    }

    private static class ApiHolder {
        private static final VersionCheckApi api = HttpClientManager.ClientHolder.retrofit.create(VersionCheckApi.class);
    }
}
