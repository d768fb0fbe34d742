/*
 * Callbacks delivering a User list, an error message, or a network error without details.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.User;

import java.util.List;

public interface UserCollectionView {
    void showUsersNetworkError();

    void showUsersError(String str);

    void showUsers(List<User> list);
}
