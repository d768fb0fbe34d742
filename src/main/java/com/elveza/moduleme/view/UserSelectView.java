/*
 * Callbacks for a user selection screen: full lists, pages and blocked users each arrive with a
 * string, while addUser and removeUser change one UserSimple at a time. Feedback comes as error,
 * failure, message, notice and success texts.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface UserSelectView {
    void addUser(UserSimple userSimple);

    void hideLoading();

    void removeUser(UserSimple userSimple);

    void showBlockedUsers(List<UserSimple> list, String str);

    void showError(String str);

    void showFailure(String str);

    void showMessage(String str);

    void showNotice(String str);

    void showSuccess(String str);

    void showUsers(List<UserSimple> list, String str);

    void showUsersPage(List<UserSimple> list, String str);
}
