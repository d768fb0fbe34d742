package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface FollowListView {
    /**
     * Passes the loaded list and a string to checkPermission rather than to a show method.
     */
    void checkPermission(List<UserSimple> list, String str);

    void handleLogout(String str);

    void hideLoading();

    void hideRefresh();

    void showEmpty();

    void showFailure(String str);

    void showFollowError(String str);

    void showLogoutDialog(String str);

    void showMessage2(String str);

    void showSuccess(String str);
}
