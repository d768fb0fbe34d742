/*
 * Retrofit interface for the single POST that reports an Alipay result to the trade API.
 */
package com.elveza.emlive.sdk.pay.service;

import com.elveza.emlive.sdk.pay.model.PayCallBackAliBody;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Description : 支付服务
 */
public interface PayCallBackAliApi {


    /**
     * encoded = true inserts the endpoint string without escaping, so it may contain slashes and
     * act as a full base path.
     */
    @POST("{endpoint}/api/Trade/PayCallBackAli")
    Call<PayCallBackAliResponse> payCallBackAli(@Path(value = "endpoint", encoded = true) String endpoint,
                                            @Body PayCallBackAliBody body);
}
