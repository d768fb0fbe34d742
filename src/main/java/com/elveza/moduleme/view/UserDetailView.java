package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserDetailView {
    /**
     * Carries no User argument, unlike showUser, which receives the data directly.
     */
    void refreshUserInfo();

    void showError8(String str);

    void showUser(User user);
}
