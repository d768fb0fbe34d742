package com.elveza.modulebase.view;

/**
 * View of the screen that adds managers: the user list, plus the end of a load and the close of
 * the screen.
 */
public interface ManagerView extends UserListView {

    void onLoadComplete();

    void closeActivity();
}
