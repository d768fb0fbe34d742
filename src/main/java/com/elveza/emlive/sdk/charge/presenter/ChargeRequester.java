package com.elveza.emlive.sdk.charge.presenter;

import android.support.annotation.Nullable;

import com.elveza.connect.EMRequest;

/**
 * Every method returns at once. Results arrive later as posted events, not as return values.
 */
public interface ChargeRequester {
    EMRequest getTrailerBanners();

    EMRequest getTrailerLives(int page, int count);

    EMRequest getChargeLives(int page, int count);

    EMRequest getUserChargeLives(int page, int count, String userId, @Nullable int channelId);

    EMRequest getChargeState(int channelId);

    EMRequest payChannel(String channelId);
}
