package com.elveza.moduleme.view;

import java.util.List;

/**
 * Logout is split between showLogoutDialog and handleLogout, each taking a string.
 */
public interface UserProfileView {
    void handleLogout(String str);

    void showLoading();

    void showLogoutDialog(String str);

    void showMessage(String str);

    void showState(int i);

    void showStatusMessage(int i, String str);

    void showTags(String str, List<String> list);

    void showTotal(int i);

    void showWarning(String str);
}
