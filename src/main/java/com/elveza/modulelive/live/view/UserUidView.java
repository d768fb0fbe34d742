package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.user.model.UserUidResponse;

/**
 * 关注的直播中用户
 */
public interface UserUidView {

    /**
     * 显示关注的直播中用户
     *
     * @param response 查询结果
     */
    void showFollowLivingUsers(UserUidResponse response);

    /**
     * 显示空
     */
    void showEmpty();
}
