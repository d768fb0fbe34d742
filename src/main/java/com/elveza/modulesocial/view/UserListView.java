/*
 * Callbacks for a user list and follow actions: network error, error message, users, or follow
 * failure or success with a message.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.user.model.User;

import java.util.List;

/**
 * 用户列表 view
 */
public interface UserListView {
    void onNetworkError();

    void showError(String msg);

    void showUsers(List<User> users);

    void onFollowFailed(String msg);

    void onFollowSucceed(String msg);
}
