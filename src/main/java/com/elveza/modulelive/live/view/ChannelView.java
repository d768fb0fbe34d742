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
     * 显示加载中
     */
    void onShareCancel();

    /**
     * 隐藏加载中
     */
    void onShareInterrupt();

    /**
     * 频道关注状态
     *
     * @param channel 频道信息
     */
    void onGetChannelSucceed(Channel channel);

    /**
     * 直播回看列表
     *
     * @param list 列表
     */
    void onGetRecommendSucceed(List<RecordEntity> list);

    /**
     * 评论和人气
     *
     * @param activityTitle 活动标题
     */
    void onGetChannelFailed(String activityTitle);

    /**
     * 显示空
     */
    void onFollowSucceed();

    /**
     * 显示直播信息
     *
     * @param channel 频道信息
     */
    void onGetRecordChannelSucceed(Channel channel);

    /**
     * 显示错误消息
     *
     * @param msg 消息
     */
    void onGetMyChannelFailed(String msg);

    /**
     * 显示异常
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
     * 频道信息
     *
     * @param channel 频道信息
     */
    void onGetMyChannelSucceed(Channel channel);

    /**
     * 显示预警
     *
     * @param tip 消息
     */
    void onDeleteRecordSucceed(String tip);

    /**
     * 显示提示
     *
     * @param tip 消息
     */
    void onDeleteRecordFailed(String tip);

    /**
     * 显示公告
     *
     * @param info 提示信息
     */
    void onGetRecordChannelFailed(String info);

    /**
     * 显示提示
     *
     * @param info 提示信息
     */
    void onFollowFailed(String info);

    /**
     * 显示信息
     *
     * @param info 信息
     */
    void onUnfollowFailed(String info);

    /**
     * 显示失败
     *
     * @param info 错误信息
     */
    void onGetRecommendFailed(String info);

    /**
     * 显示频道数量
     *
     * @param count 数量
     */
    void onShareSucceed(int count);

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
