package com.elveza.emlive.sdk.config.api;

import com.elveza.emlive.sdk.config.model.GetConfigResponse;

import java.util.Map;

import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b.u;
import retrofit2.b_2;

public interface ConfigService {

    /**
     * ConfigApi supplies ApiHosts.listHost as endpoint and commonParams() as the params map.
     */
    @f(a = "{endpoint}/Global/GetConfig.langke")
    b_2<GetConfigResponse> fetchConfig(@s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

}
