package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

import java.util.List;

/**
 * 直播间界面
 */
public interface LiveRoomView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 直播状态
     *
     * @param state      状态
     * @param type       直播类型
     * @param isPlayback 是否回看
     */
    void showLiveStatus(String state, int type, boolean isPlayback);

    /**
     * 显示观看用户数量
     *
     * @param count 观看用户数量
     * @param text  最小单位万显示文字
     */
    void showUserCount(int count, String text);

    /**
     * 显示频道信息
     *
     * @param channel 频道信息
     */
    void showChannel(Channel channel);

    /**
     * 显示礼物信息
     *
     * @param cache 礼物缓存
     * @param id    礼物唯一 id
     * @param text  显示文字
     */
    void showGiftSent(SendGiftCache cache, int id, String text);

    /**
     * 显示礼物连击
     *
     * @param cache      礼物
     * @param lastedTime 上个礼物时间
     * @param sentTime   礼物发送时间
     * @param count      数量
     * @param isShow     是否显示
     */
    void showGiftCombo(SendGiftCache cache, long lastedTime, long sentTime, long count, boolean isShow);

    /***
     * 显示用户信息
     *
     * @param user 用户信息
     */
    void showUser(IntegratedUser user);

    /**
     *显示分享奖励
     *
     * @param response 响应
     */
    void showShareReward(GetShareRewardResponse response);

    /**
     * 显示频道关注状态
     *
     * @param channelId 频道 id
     * @param isFollow  是否关注
     */
    void showFollowState(String channelId, boolean isFollow);

    /**
     * 显示总人气
     *
     * @param userNumber 数量
     */
    void showViewers(int userNumber);

    /**
     * 显示点赞总数
     *
     * @param likeNum 总数
     */
    void showLikeCount(int likeNum);

    /**
     * 显示公告
     *
     * @param notice 公告
     */
    void showTitle(String notice);

    /**
     * 显示嘉宾
     *
     * @param list 列表
     */
    void showGuests(List<Integer> list);

    /**
     * 显示总数
     *
     * @param total 总数
     */
    void showTotal(int total);

    /**
     * 关闭
     */
    void onClose();
}
