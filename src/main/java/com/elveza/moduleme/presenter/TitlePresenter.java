package com.elveza.moduleme.presenter;

/**
 * Saves a new birthday, and releases the presenter.
 */
public interface TitlePresenter {
    void updateBirthday(String birthday);

    void release();
}
