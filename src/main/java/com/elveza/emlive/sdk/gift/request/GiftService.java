/*
 * Declares the five Retrofit POST calls of the gift API. Each one takes the base address as its
 * first path segment and a gift body derived from BaseGiftBody. Each returns an unexecuted Call,
 * so nothing is sent until the caller runs execute or enqueue.
 */
package com.elveza.emlive.sdk.gift.request;

import com.elveza.emlive.sdk.gift.model.BaseGiftBody;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GetGiftListBody;
import com.elveza.emlive.sdk.gift.model.GetGiftsByIdBody;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageBody;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftBody;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Gift endpoints on the payment host; GiftRequests passes CashConfig.paymentUrl as endpoint.
 */
public interface GiftService {

    /**
     * encoded = true keeps slashes and other reserved characters in the endpoint from being
     * percent-escaped, so a whole host address can form the start of the URL.
     */
    @POST("{endpoint}/api/Gift/GetGiftList")
    Call<GiftListResponse> getGiftList(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetGiftListBody body);

    @POST("{endpoint}/api/Gift/SendGift")
    Call<SendGiftResponse> sendGift(@Path(value = "endpoint", encoded = true) String endpoint, @Body SendGiftBody body);

    @POST("{endpoint}/api/Gift/SendBarrage")
    Call<SendBarrageResponse> sendBarrage(@Path(value = "endpoint", encoded = true) String endpoint, @Body SendBarrageBody body);

    /**
     * Answers with the same response type as getGiftList.
     */
    @POST("{endpoint}/api/Gift/GetGiftsById")
    Call<GiftListResponse> getGiftsById(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetGiftsByIdBody body);

    /**
     * Takes the bare BaseGiftBody, since this call sends only the common fields.
     */
    @POST("{endpoint}/api/Gift/GetBatchSendOptions")
    Call<BatchSendOptionResponse> getBatchSendOptions(@Path(value = "endpoint", encoded = true) String endpoint, @Body BaseGiftBody body);
}
