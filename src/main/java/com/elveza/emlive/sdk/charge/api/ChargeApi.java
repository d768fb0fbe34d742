/*
 * Builds the query maps for the paid-area endpoints and hands them to one shared Retrofit
 * ChargeService. Each static method starts from commonParams(), adds its own keys, and returns an
 * unexecuted Call that the caller must enqueue or execute.
 */
package com.elveza.emlive.sdk.charge.api;

import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerResponse;

import java.util.Map;

import retrofit2.Call;

public class ChargeApi extends BaseLiveHttpService {

    /**
     * Only the banner list goes to ApiHosts.listHost and carries just the common parameters; every
     * other method targets ApiHosts.snsHost.
     */
    public static Call<ChargeTrailerBannerResponse> fetchTrailerBanners() {
        Map<String, Object> params = commonParams();
        return ServiceHolder.service.getTrailerList(ApiHosts.listHost, params);
    }

    public static Call<ChannelsResponse> fetchTrailerLives(int pageNum, int pageSize) {
        Map<String, Object> params = commonParams();
        // Paging is sent as page and count and passed through unchecked.
        params.put("page", pageNum);
        params.put("count", pageSize);
        return ServiceHolder.service.getTrailerLives(ApiHosts.snsHost, params);
    }

    public static Call<ChannelsResponse> fetchChargeLives(int pageNum, int pageSize) {
        Map<String, Object> params = commonParams();
        params.put("page", pageNum);
        params.put("count", pageSize);
        return ServiceHolder.service.getChargeLives(ApiHosts.snsHost, params);
    }

    public static Call<ChannelsResponse> fetchUserChargeLives(int pageNum, int pageSize, String userId, int channelId) {
        Map<String, Object> params = commonParams();
        params.put("page", pageNum);
        params.put("count", pageSize);
        // Adds user_id and channel_id on top of the paging keys.
        params.put("user_id", userId);
        params.put("channel_id", channelId);
        return ServiceHolder.service.getUserChargeLives(ApiHosts.snsHost, params);
    }

    public static Call<ChannelResponse> fetchChargeState(int appointId) {
        Map<String, Object> params = commonParams();
        // The argument is named appointId but is sent under the channel_id key.
        params.put("channel_id", appointId);
        return ServiceHolder.service.getChargeState(ApiHosts.snsHost, params);
    }

    public static Call<ChannelResponse> payChannel(String channelId) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        return ServiceHolder.service.payChannel(ApiHosts.snsHost, params);
    }

    /**
     * Holder idiom: the service is created the first time any method above touches ServiceHolder,
     * and JVM class initialisation makes that creation happen once.
     */
    private static class ServiceHolder {
        private final static ChargeService service = HttpClientManager.ClientHolder.ServiceFactory.create(ChargeService.class);
    }
}
