/*
 * Contract that ChargePresenter fulfils: each method starts one asynchronous paid-area request and
 * returns the EMRequest whose id tags the later posted result.
 */
package com.elveza.emlive.sdk.charge.presenter;

import android.support.annotation.Nullable;

import com.elveza.connect.EMRequest;

public interface ChargeRequester {
    EMRequest requestTrailerBanners();

    EMRequest requestChannels(int page, int count);

    EMRequest requestLiveChannels(int page, int count);

    EMRequest requestRecordsByKeyword(int page, int count, String userId, @Nullable int channelId);

    EMRequest followChannel(int channelId);

    EMRequest requestChannelDetail(String channelId);
}
