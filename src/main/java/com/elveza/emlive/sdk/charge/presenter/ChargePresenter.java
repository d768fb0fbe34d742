/*
 * Runs the paid-area requests asynchronously and reports their outcomes as posted events. Each
 * public method creates an EMRequest, obtains a Call from ChargeApi, enqueues it and returns at
 * once; the Retrofit callback later posts either the response body or a network error, tagged with
 * that request's id and an operation code. Method names come from the requester contract and do
 * not describe the calls made: the trailer, charge, user-charge, charge-state and pay endpoints
 * are reached through requestChannels, requestLiveChannels, requestRecordsByKeyword, followChannel
 * and requestChannelDetail respectively.
 */
package com.elveza.emlive.sdk.charge.presenter;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.emlive.sdk.charge.api.ChargeApi;
import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 付费专区模块（包含付费、预告等）
 */
public class ChargePresenter extends BaseEventPoster
        implements ChargeRequester {
    /**
     * Operation codes sent with every post so a listener can tell which call a result belongs to;
     * the six values are distinct, running from 1000 to 1005.
     */
    private static final int GET_TRAILER_BANNERS = 1000;
    private static final int GET_TRAILER_LIVES = 1001;
    private static final int GET_CHARGE_LIVES = 1002;
    private static final int GET_USER_CHARGE_LIVES = 1003;
    private static final int PAY_CHANNEL = 1004;
    private static final int GET_CHARGE_STATE = 1005;


    /**
     * The module object comes from the overridable createChargeSdk factory.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createChargeSdk();
    }

    @Override
    public EMRequest requestTrailerBanners() {
        // Created before enqueueing so both callbacks can capture its id, which is the same id
        // handed back to the caller.
        final EMRequest request = new EMRequest();
        final Call<ChargeTrailerBannerResponse> call = ChargeApi.fetchTrailerBanners();
        call.enqueue(new Callback<ChargeTrailerBannerResponse>() {
            @Override
            public void onResponse(Call<ChargeTrailerBannerResponse> call, Response<ChargeTrailerBannerResponse> response) {
                // Any HTTP response counts as success here; for a non-2xx status Retrofit's body()
                // is null, so the posted payload is null.
                postSuccess(request.id, GET_TRAILER_BANNERS, response.body());
            }

            @Override
            public void onFailure(Call<ChargeTrailerBannerResponse> call, Throwable t) {
                // Reached when no usable response arrives, for example on an I/O failure or after
                // cancellation; the Throwable itself is dropped.
                postNetworkError(request.id, GET_TRAILER_BANNERS);
            }
        });
        // The caller receives the request with its call attached via withCall; results arrive
        // later through the posted events.
        return request.withCall(call);
    }

    @Override
    public EMRequest requestChannels(int page, int count) {
        final EMRequest request = new EMRequest();
        final Call<ChannelsResponse> call = ChargeApi.fetchTrailerLives(page, count);
        call.enqueue(new Callback<ChannelsResponse>() {
            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                postSuccess(request.id, GET_TRAILER_LIVES, response.body());
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, GET_TRAILER_LIVES);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestLiveChannels(int page, int count) {
        final EMRequest request = new EMRequest();
        final Call<ChannelsResponse> call = ChargeApi.fetchChargeLives(page, count);
        call.enqueue(new Callback<ChannelsResponse>() {
            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                postSuccess(request.id, GET_CHARGE_LIVES, response.body());
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, GET_CHARGE_LIVES);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestRecordsByKeyword(int page, int count, String userId, int channelId) {
        final EMRequest request = new EMRequest();
        // Despite the name, no keyword is sent: userId and channelId become user_id and channel_id
        // alongside the paging keys.
        final Call<ChannelsResponse> call = ChargeApi.fetchUserChargeLives(page, count, userId, channelId);
        call.enqueue(new Callback<ChannelsResponse>() {
            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                postSuccess(request.id, GET_USER_CHARGE_LIVES, response.body());
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, GET_USER_CHARGE_LIVES);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest followChannel(int channelId) {
        final EMRequest request = new EMRequest();
        // Queries the charge state of the channel; the result is posted under GET_CHARGE_STATE.
        final Call<ChannelResponse> call = ChargeApi.fetchChargeState(channelId);
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {
                postSuccess(request.id, GET_CHARGE_STATE, response.body());
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                postNetworkError(request.id, GET_CHARGE_STATE);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestChannelDetail(String channelId) {
        final EMRequest request = new EMRequest();
        // Triggers payment for the channel through ChargeApi.payChannel, with the result posted
        // under PAY_CHANNEL.
        final Call<ChannelResponse> call = ChargeApi.payChannel(channelId);
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {
                postSuccess(request.id, PAY_CHANNEL, response.body());
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                postNetworkError(request.id, PAY_CHANNEL);
            }
        });
        return request.withCall(call);
    }

    /**
     * Subclasses can override this to supply a different ChargeModule instance.
     */
    protected ChargeModule createChargeSdk() {
        return new ChargeModule();
    }
}
