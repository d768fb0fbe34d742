package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.im.model.GetTopUserResponse;

/**
 * 榜单列表
 */
public interface TopUserView {

    /**
     * 显示榜单列表
     *
     * @param response 榜单响应
     */
    void showTopUsers(GetTopUserResponse response);

    /**
     * 弹幕发送失败
     *
     * @param message    发送的弹幕
     * @param statusCode 错误码
     * @param statusMsg  错误消息
     */
    void onSendDanmuResult(String message, int statusCode, String statusMsg);

    /**
     * 未读状态变化
     *
     * @param show 是否显示未读红点
     */
    void onUnreadStateChanged(boolean show);

    /**
     * 弹幕发送成功
     *
     * @param message 发送的弹幕
     * @param diamond 剩余钻石数
     */
    void onSendDanmuSucceed(String message, long diamond);

    /**
     * 关注成功
     *
     * @param msg 服务端消息
     */
    void onFollowSucceed(String msg);

    /**
     * 关注失败
     *
     * @param errorMsg 错误消息
     */
    void onFollowFailed(String errorMsg);

    /**
     * 榜单加载失败
     *
     * @param errorMsg 错误消息
     */
    void onTopUsersFailed(String errorMsg);

    /**
     * 取消关注成功
     *
     * @param msg 服务端消息
     */
    void onUnfollowSucceed(String msg);

    /**
     * 取消关注失败
     *
     * @param errorMsg 错误消息
     */
    void onUnfollowFailed(String errorMsg);
}
