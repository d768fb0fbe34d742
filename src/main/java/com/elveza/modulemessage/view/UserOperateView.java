/*
 * Callback contract for a user screen: the loaded user, action start, errors, and logout dialog or
 * handling messages.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserOperateView {

    void onUserLoaded(User user);

    void showLogoutDialog(String msg);

    void showError(String errorMsg);

    void handleLogout(String msg);

    void onActionStart();

}
