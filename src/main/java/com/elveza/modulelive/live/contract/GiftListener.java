package com.elveza.modulelive.live.contract;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface GiftListener {

    void onGiftAnimate(GiftItem gift, int count, String userName, int userType, boolean direction, int gravity, int size);

    void onGiftRank(int size);

    void onGiftHide();

    void onGiftClear();

    void onGiftCount(int count);

    void onGiftSelect(int id);

    void onGiftSent(int roomId, String userName, int userId);

    void onGiftError(String error);

    void onGiftReset();
}
