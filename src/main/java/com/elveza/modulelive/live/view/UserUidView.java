package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.user.model.UserUidResponse;

/**
 * UID查询
 */
public interface UserUidView {

    /**
     * 显示查询结果
     *
     * @param userUidResponse UID查询结果对象
     */
    void showUserUid(UserUidResponse userUidResponse);

    /**
     * 显示空
     */
    void showEmpty();
}
