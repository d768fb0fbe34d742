/*
 * Callbacks for the live room screen. They cover room errors, channel loading, entering the IM
 * channel, gift sending outcomes with the cached gift, batch-send option ids, share rewards,
 * stopping a live by channel id, starting the finish screen and hiding the screenshot window.
 * Implementers must provide all twelve.
 */
package com.elveza.modulemillion.view.callback;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

import java.util.List;

public interface MillionRoomView
{
    void onLiveFinishActivityStart();

    void hideScreenshotWindow();

    void onRoomError(int errorCode, String msg);

    void onChannelLoaded(Channel channel);

    void onSendGiftFailed(SendGiftCache giftCache, int errorCode, String msg);

    void onSendGiftSucceed(SendGiftCache giftCache, long firstValue, long secondValue, boolean flag);

    void onEnterIMChannelSucceed(IntegratedUser user);

    void onShareRewardLoaded(GetShareRewardResponse response);

    void onEnterIMChannelFailed(String msg, int type, boolean flag);

    void onGetGiftBatchSendOption(List<Integer> ids);

    void onStopLiveSucceed(int channelId);

    void onStopLiveFailed(int channelId);
}
