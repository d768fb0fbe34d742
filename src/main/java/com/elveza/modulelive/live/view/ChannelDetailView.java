package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

/**
 * 频道信息
 */
public interface ChannelDetailView {

    /**
     * 要恢复的直播仍在进行
     */
    void onLiveStillOpen();

    /**
     * 要恢复的直播已不在进行
     */
    void onLiveNotOpen();

    /**
     * 推流地址获取成功
     */
    void onGetPushUrlSuccess(String url);

    /**
     * 开播失败
     */
    void onStartLiveFailed();

    /**
     * 显示未关注
     */
    void showUnfollowed();

    /**
     * 显示频道头部
     *
     * @param info 直播信息
     */
    void showChannelInfo(Channel info);

    /**
     * 显示分享奖励
     *
     * @param response 响应
     */
    void showShareReward(GetShareRewardResponse response);

    /**
     * 显示直播间头部
     *
     * @param info 直播信息
     */
    void showChannelHeader(Channel info);

    /**
     * 提示
     *
     * @param msg 显示消息
     */
    void showMessage(String msg);

    /**
     * 刷新
     */
    void onRefresh();

    /***
     * 直播频道列表页显示空
     */
    void showEmpty();
}
