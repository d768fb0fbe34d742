package com.elveza.moduleme.presenter;

/**
 * Loads the distance privacy options, sets one, and releases the presenter.
 */
public interface CountPresenter {
    void setPrivacy(int option);

    void loadPrivacyList();

    void release();
}
