/*
 * Builds the GetConfig request. getConfig asks the lazily created ConfigService proxy for an
 * unexecuted Retrofit Call aimed at ApiHosts.listHost with the shared common query parameters.
 */
package com.elveza.emlive.sdk.config.api;

import com.elveza.connect.http.connector.HttpClientManager.ClientHolder;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.config.model.GetConfigResponse;

import retrofit2.Call;

public class ConfigApi extends BaseLiveHttpService {

    public static Call<GetConfigResponse> getConfig() {
        return ServiceHolder.service.fetchConfig(ApiHosts.listHost, commonParams());
    }

    /**
     * Class initialization creates the Retrofit proxy once, when getConfig first reads service.
     */
    private static class ServiceHolder {
        private static final ConfigService service = ClientHolder.retrofit.create(ConfigService.class);
    }
}
