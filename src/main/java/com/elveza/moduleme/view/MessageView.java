package com.elveza.moduleme.view;

public interface MessageView {
    /**
     * Shares three callbacks with UserProfileView and adds clearMessage, which takes no argument.
     */
    void clearMessage();

    void handleLogout(String str);

    void showLogoutDialog(String str);

    void showMessage(String str);
}
