/*
 * Declares the gift operations: listing gifts, sending a gift or barrage, fetching gifts by id and
 * fetching batch-send options, each returning an EMRequest.
 */
package com.elveza.emlive.sdk.gift.api;

import com.elveza.connect.EMRequest;

import java.util.List;

public interface GiftApi {
    EMRequest getGiftList();

    EMRequest sendGift(int giftNo, int channelId, String receiverId, int pCount, boolean continued, int clickCount, int burstsId);

    EMRequest sendBarrage(String message, int channelId);

    EMRequest getGiftsById(List<Integer> idList);

    EMRequest getBatchSendOptions();
}
