/*
 * Callbacks delivering one User, an error message, or a network error.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserDetailView {
    void showUserNetworkError();

    void showUserError(String str);

    void showUser(User user);
}
