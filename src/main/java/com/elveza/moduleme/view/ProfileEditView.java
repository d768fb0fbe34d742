/*
 * Callbacks for profile editing: a field value as an int, messages, a logout dialog and logout
 * handling, an empty state, and loading and progress end.
 */
package com.elveza.moduleme.view;

public interface ProfileEditView {
    void handleLogout(String str);

    void hideLoading();

    void hideProgress();

    void showEmpty();

    void showFieldValue(int i);

    void showLogoutDialog(String str);

    void showMessage(String str);
}
