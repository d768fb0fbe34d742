/*
 * Declares nine void operations keyed by channel ids or user ids. sendGift passes the GiftItem,
 * the receiver, a count and three further flags or counters as plain parameters.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface GiftListener {

    void sendGift(GiftItem gift, int channelId, String receiverId, int count, boolean continued, int clickCount, int burstsId);

    void setCurrentChannel(int channelId);

    void unregister();

    void queryCurDownTime();

    void stopLive(int channelId);

    void enterImChannel(int channelId);

    void enterLiveChannel(int channelId, String password, int enterFromType);

    void isBlack(String userId);

    void getBatchSendOptions();
}
