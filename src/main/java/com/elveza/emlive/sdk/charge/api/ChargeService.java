/*
 * Retrofit description of the six paid-area GET requests; each path starts with the caller's
 * endpoint string, and every entry of the options map becomes a query parameter.
 */
package com.elveza.emlive.sdk.charge.api;

import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Because the endpoint parameter is marked encoded = true, Retrofit splices the host string into
 * the path without percent-encoding, so its slashes stay path separators. The banner request has
 * its own path style, channel/gettrailerlist.langke, while the other five sit under
 * LVB/api/Channel or LVB/api/ChannelAction.
 */
public interface ChargeService {
    /**
     * 获取预告直播列表
     */
    @GET("{endpoint}/channel/gettrailerlist.langke")
    Call<ChargeTrailerBannerResponse> getTrailerList(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> options
    );

    /**
     * 获取预告直播列表
     */
    @GET("{endpoint}/LVB/api/Channel/GetTrailerLive")
    Call<ChannelsResponse> getTrailerLives(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> options
    );

    /**
     * 获取付费区直播列表
     */
    @GET("{endpoint}/LVB/api/Channel/GetChargeLive")
    Call<ChannelsResponse> getChargeLives(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> options
    );

    /**
     * 获取付费区直播列表
     */
    @GET("{endpoint}/LVB/api/Channel/GetUserChargeLive")
    Call<ChannelsResponse> getUserChargeLives(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> options
    );

    /**
     * 获取付费直播间状态
     */
    @GET("{endpoint}/LVB/api/Channel/GetChargeState")
    Call<ChannelResponse> getChargeState(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> options
    );

    /**
     * 付费直播间付费
     */
    @GET("{endpoint}/LVB/api/ChannelAction/PayChannel")
    Call<ChannelResponse> payChannel(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> options
    );
}
