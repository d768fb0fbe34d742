/*
 * Fetches the global configuration asynchronously and posts the outcome under operation code
 * GET_CONFIG with the EMRequest's id, which getConfig also returns to the caller.
 */
package com.elveza.emlive.sdk.config.presenter;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.config.ConfigModule;
import com.elveza.emlive.sdk.config.api.ConfigApi;
import com.elveza.emlive.sdk.config.model.GetConfigResponse;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 全局配置
 */
public class ConfigPresenter extends BaseEventPoster
        implements ConfigRequester {
    private static final int GET_CONFIG = 0;

    @Override
    protected BaseEvent2 buildRequest() {
        return createConfigSdk();
    }

    @Override
    public EMRequest getConfig() {
        final EMRequest request = new EMRequest();
        Call<GetConfigResponse> call = ConfigApi.getConfig();
        call.enqueue(new Callback<GetConfigResponse>() {
            @Override
            public void onResponse(Call<GetConfigResponse> call, Response<GetConfigResponse> response) {
                // Every HTTP response is posted as a result with code 1 and the body, which
                // Retrofit leaves null for non-2xx statuses.
                postResult(request.id, GET_CONFIG, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetConfigResponse> call, Throwable t) {
                // TLS handshake failures get their own code, -1, with a message telling the user
                // the system time is wrong; all other failures post a generic network error.
                if (t instanceof SSLHandshakeException) {
                    postCodeMessage(request.id, GET_CONFIG, -1, "系统时间有误");
                } else {
                    postNetworkError(request.id, GET_CONFIG);
                }
            }
        });
        return request.withCall(call);
    }

    protected ConfigModule createConfigSdk() {
        return new ConfigModule();
    }
}
