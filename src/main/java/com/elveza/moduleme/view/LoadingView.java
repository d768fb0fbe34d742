package com.elveza.moduleme.view;

/**
 * Told by BirthdayPresenter once the new birthday is saved.
 */
public interface LoadingView {
    void onBirthdaySaved();
}
