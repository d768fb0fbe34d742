/*
 * Callbacks for loading a user's info and for following or unfollowing them. Each follow action
 * reports success with the target id, failure with a cause, or network unreachability, so the view
 * can tell server rejections from connectivity problems.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserInfoView2 {

    /**
     * 获取用户信息成功的回调
     */
    void onGetUserInfoSucceed(User user);

    /**
     * 获取用户信息失败的回调
     */
    void onGetUserInfoFailed();

    /**
     * 添加关注成功
     *
     * @param id 成功添加关注的用户的Id
     */
    void onAddFollowSucceed(String id);

    /**
     * 添加关注失败
     */
    void onAddFollowFailed(String cause);

    /**
     * 网络不可达，添加关注失败
     */
    void onAddFollowNetWorkErr();

    /**
     * 取消关注成功
     *
     * @param id 成功取消关注的用户的Id
     */
    void onCancelFollowSucceed(String id);

    /**
     * 取消关注失败
     */
    void onCancelFollowFailed(String cause);

    /**
     * 网络不可达，取消关注失败
     */
    void onCancelFollowNetWorkErr();

}
