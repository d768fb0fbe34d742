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
     * 显示排行榜错误信息
     *
     * @param errorMsg  错误消息
     * @param errorCode 错误码
     * @param tip       提示语
     */
    void onSendDanmuResult(String errorMsg, int errorCode, String tip);

    /**
     * 显示刷新
     *
     * @param isRefresh 是否刷新
     */
    void onUnreadStateChanged(boolean isRefresh);

    /**
     * 显示计数
     *
     * @param label 标签
     * @param count 计数
     */
    void onSendDanmuSucceed(String label, long count);

    /**
     * 显示名字
     *
     * @param name 名字
     */
    void onFollowSucceed(String name);

    /**
     * 显示头像
     *
     * @param icon 图标
     */
    void onFollowFailed(String icon);

    /**
     * 显示徽章
     *
     * @param item 素材
     */
    void onTopUsersFailed(String item);

    /**
     * 显示等级
     *
     * @param levelInfo 等级信息
     */
    void onUnfollowSucceed(String levelInfo);

    /**
     * 显示签名
     *
     * @param signature 签名
     */
    void onUnfollowFailed(String signature);
}
