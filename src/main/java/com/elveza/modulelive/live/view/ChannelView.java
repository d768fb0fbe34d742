package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

import java.util.List;

/**
 * 频道列表
 */
public interface ChannelView {

    /**
     * 分享取消
     */
    void onShareCancel();

    /**
     * 分享中断
     */
    void onShareInterrupt();

    /**
     * 频道信息获取成功
     *
     * @param channel 频道信息
     */
    void onGetChannelSucceed(Channel channel);

    /**
     * 推荐列表获取成功
     *
     * @param list 列表
     */
    void onGetRecommendSucceed(List<RecordEntity> list);

    /**
     * 频道信息获取失败
     *
     * @param message 错误消息
     */
    void onGetChannelFailed(String message);

    /**
     * 关注成功
     */
    void onFollowSucceed();

    /**
     * 回看频道获取成功
     *
     * @param channel 频道信息
     */
    void onGetRecordChannelSucceed(Channel channel);

    /**
     * 自己的频道获取失败
     *
     * @param msg 消息
     */
    void onGetMyChannelFailed(String msg);

    /**
     * 分享异常
     *
     * @param exception 异常
     */
    void onShareException(Exception exception);

    /**
     * 分享奖励
     *
     * @param response 信息
     */
    void onGetShareRewardSucceed(GetShareRewardResponse response);

    /**
     * 自己的频道获取成功
     *
     * @param channel 频道信息
     */
    void onGetMyChannelSucceed(Channel channel);

    /**
     * 删除回看成功
     *
     * @param tip 消息
     */
    void onDeleteRecordSucceed(String tip);

    /**
     * 删除回看失败
     *
     * @param tip 消息
     */
    void onDeleteRecordFailed(String tip);

    /**
     * 回看频道获取失败
     *
     * @param info 提示信息
     */
    void onGetRecordChannelFailed(String info);

    /**
     * 关注失败
     *
     * @param info 提示信息
     */
    void onFollowFailed(String info);

    /**
     * 取消关注失败
     *
     * @param info 信息
     */
    void onUnfollowFailed(String info);

    /**
     * 推荐列表获取失败
     *
     * @param info 错误信息
     */
    void onGetRecommendFailed(String info);

    /**
     * 分享成功
     *
     * @param platform 分享平台
     */
    void onShareSucceed(int platform);

    /**
     * 关注请求网络失败
     */
    void onFollowNetworkError();

    /**
     * 取消关注成功
     */
    void onUnfollowSucceed();

    /**
     * 取消关注请求网络失败
     */
    void onUnfollowNetworkError();

    /**
     * 频道请求网络失败
     */
    void onNetworkError();
}
