package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.user.model.User;

import java.util.List;

/**
 * 用户列表 view
 */
public interface UserListView {
    void showLoading();

    void showError(String msg);

    void showUsers(List<User> users);

    /**
     * Both logout callbacks receive a message string to show or act on.
     */
    void showLogoutDialog(String msg);

    void handleLogout(String msg);
}
