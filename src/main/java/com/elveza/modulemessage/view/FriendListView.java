/*
 * Callback contract for a friend list: a loading state, the loaded friends, or an error.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.directmessage.model.FriendUser;

import java.util.List;

public interface FriendListView {

    void showLoading();

    void showFriends(List<FriendUser> sessions);

    void showError(String message);

}
