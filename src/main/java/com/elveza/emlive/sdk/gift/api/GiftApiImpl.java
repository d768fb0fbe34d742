/*
 * Starts the gift network calls asynchronously and reports their outcomes as events. Each public
 * method gets a Retrofit Call from GiftRequests, enqueues it and at once returns an EMRequest
 * holding that call, so the caller has a handle before any answer arrives. The Retrofit callbacks
 * later post the body or a failure through the inherited BaseEventPoster methods. Each post is
 * keyed by the request's id and a per-operation event type, which lets listeners match results to
 * requests.
 */
package com.elveza.emlive.sdk.gift.api;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.gift.GiftConnector;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.emlive.sdk.gift.request.GiftRequests;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Event types posted: 0 gift list, 1 send gift, 3 send barrage, 4 gifts by id, 5 batch send options.
 */
public class GiftApiImpl extends BaseEventPoster implements GiftApi {

    /**
     * Supplies the connector that the base poster uses; it goes through createHelper so that a
     * subclass can substitute its own GiftConnector.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createHelper();
    }

    @Override
    public EMRequest getGiftList() {
        // Created before enqueueing and captured by the callbacks, so its id links the later
        // posted result to the EMRequest handed back to the caller.
        final EMRequest request = new EMRequest();
        Call<GiftListResponse> call = GiftRequests.fetchGiftList();
        call.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                // Retrofit calls onResponse for HTTP error statuses too, and there body() is null,
                // so the posted payload can be null and listeners must allow for it.
                postResult(request.id, 0, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getGiftsById(List<Integer> idList) {
        final EMRequest request = new EMRequest();
        // idList goes straight into the request body; GiftRequests marks it @NonNull.
        Call<GiftListResponse> call = GiftRequests.fetchGiftsById(idList);
        call.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                postResult(request.id, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest sendGift(final int giftNo, final int channelId, String receiverId, int pCount, boolean continued, int clickCount, int burstsId) {
        final EMRequest request = new EMRequest();
        Call<SendGiftResponse> call = GiftRequests.sendGift(giftNo, channelId, receiverId, pCount, continued, clickCount, burstsId);
        call.enqueue(new Callback<SendGiftResponse>() {
            @Override
            public void onResponse(Call<SendGiftResponse> call, Response<SendGiftResponse> response) {
                // Only sendGift passes channelId as the last argument on success and uses
                // postError with it on failure, so the channel travels with either outcome; the
                // other operations pass null or use postNetworkError.
                postResult(request.id, 1, 1, null, response.body(), channelId);
            }

            @Override
            public void onFailure(Call<SendGiftResponse> call, Throwable t) {
                postError(request.id, 1, channelId);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest sendBarrage(String message, int channelId) {
        final EMRequest request = new EMRequest();
        Call<SendBarrageResponse> call = GiftRequests.sendBarrage(message, channelId);
        call.enqueue(new Callback<SendBarrageResponse>() {
            @Override
            public void onResponse(Call<SendBarrageResponse> call, Response<SendBarrageResponse> response) {
                postResult(request.id, 3, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<SendBarrageResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getBatchSendOptions() {
        final EMRequest request = new EMRequest();
        Call<BatchSendOptionResponse> call = GiftRequests.fetchBatchSendOptions();
        call.enqueue(new Callback<BatchSendOptionResponse>() {
            @Override
            public void onResponse(Call<BatchSendOptionResponse> call, Response<BatchSendOptionResponse> response) {
                postResult(request.id, 5, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<BatchSendOptionResponse> call, Throwable t) {
                postNetworkError(request.id, 5);
            }
        });
        return request.withCall(call);
    }

    /**
     * Overridable factory for the connector returned by buildRequest; each call builds a new
     * GiftConnector.
     */
    protected GiftConnector createHelper() {
        return new GiftConnector();
    }
}
