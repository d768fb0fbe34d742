/*
 * Callbacks for a user list. They show the users and a count, update one user's follow state or
 * flag, report those updates as errors, and show a logout dialog.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface UserListView {

    void showUsers(List<UserSimple> userSimpleList);

    void showCount(int count);

    void setUserState(String userId, int isFollowed);

    void setUserStateError(String userId, int isFollowed);

    void showLogoutDialog(String s);

    void setUserFlag(String userId, int userMark);

    void setUserFlagError(String userId, int flag);
}
