/*
 * Sends home requests through a lazily created HomeServiceApi. request builds the call for a path
 * and its parameters, enqueues it so the callback runs asynchronously, and returns the Call to the
 * caller.
 */
package com.elveza.home.b.service;

import java.util.Map;

import com.elveza.connect.RequestParams;
import com.elveza.connect.http.connector.HttpClientManager;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeService extends RequestParams {

    /* 单例HomeServiceApi */
    private static HomeServiceApi service;

    /*获取单例HomeServiceApi*/
    private static HomeServiceApi getService() {
        // Created on first use and reused for every later request.
        if (service == null) {
            service = HttpClientManager.ClientHolder.ServiceFactory.create(HomeServiceApi.class);
        }
        return service;

    }

    public static Call<String> request(String path, Callback<String> callback,
            Map<String, Object> params) {
        Call<String> call;
        call = getService().request(path, params);
        call.enqueue(callback);
        return call;
    }

}
