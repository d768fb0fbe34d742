package com.elveza.modulemillion.view.callback;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

import java.util.List;

/**
 * Callbacks for the room screen. Both gift results return the SendGiftCache of the attempt, and a
 * failure also carries its error code.
 */
public interface MillionRoomView
{
    void setupSlideBackStatusBar();

    void dismissDialog();

    void onRoomError(int errorCode, String msg);

    void onChannelLoaded(Channel channel);

    void onGiftSent(SendGiftCache giftCache, int errorCode, String msg);

    void onGiftCacheUpdated(SendGiftCache giftCache, long firstValue, long secondValue, boolean flag);

    void onUserLoaded(IntegratedUser user);

    void onShareRewardLoaded(GetShareRewardResponse response);

    void onShareResult(String msg, int type, boolean flag);

    void onRankLoaded(List<Integer> ids);

    void onRoomStateChanged(int reliveNum);

    void onRoomCountChanged(int count);
}
