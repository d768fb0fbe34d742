package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.user.model.User;

/**
 * View contract for one user's profile, its loading states and logout prompts.
 */
public interface UserView {

    void showUser(User user);

    void showLoading();

    void showEmpty();

    void hideLoading();

    void showLogoutDialog(String msg);

    void showError(String errorMsg);

    void handleLogout(String msg);

    void onFinishRefresh();

}
